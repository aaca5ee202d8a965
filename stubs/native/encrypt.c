/* Stand-in for libencrypt.so, the native side of org.bma5.lib.encrypt: movie() leaves the movie
   file as it is (files here are not scrambled). */
#include <jni.h>

JNIEXPORT void JNICALL Java_org_bma5_lib_encrypt_movie(JNIEnv *env, jclass cls, jstring path, jstring inName, jstring outName)
{
}
