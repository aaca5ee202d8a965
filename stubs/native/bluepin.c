/* Stand-in for libbluepin.so, the native page engine behind Bluepin/lib/NativeMethod.java and
   Bluepin.lib.encrypt. It draws no pages and calls back only NDKActivity.get_Uuid (for getUuid):
   it keeps what Java hands it (app info, market name, item values, current window, added buttons),
   answers the current page path from the app info, neutral values elsewhere, and encrypt.movie
   leaves the file as it is. The current page's type is the system property bluepin.pagetype
   (0 when unset), and getUserHistory answers the engine's log: a line for each puzzle piece,
   purchase, item value list, photo background and button image it was handed, and for each button,
   dialog answer, media end, seek bar position, coin, text field, page, viewer and menu call. */
#include <jni.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define NM(ret, name) JNIEXPORT ret JNICALL Java_Bluepin_lib_NativeMethod_##name

struct button { char *normal, *pressed, *callback; float x, y; int tag; };

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static char *sender, *bundle_path, *bundle_name, *market, *items, *history;
static int cur_wnd;
static struct button *buttons;
static int button_count;

/* Replaces *slot with a copy of s (NULL for a null string). */
static void keep(JNIEnv *env, char **slot, jstring s)
{
	const char *c = s ? (*env)->GetStringUTFChars(env, s, NULL) : NULL;
	free(*slot);
	*slot = c ? strdup(c) : NULL;
	if (c)
		(*env)->ReleaseStringUTFChars(env, s, c);
}

/* A copy of s, for the caller to free. */
static char *text(JNIEnv *env, jstring s)
{
	char *c = NULL;
	keep(env, &c, s);
	return c;
}

/* Appends a printf-style line to the history. */
static void record(const char *fmt, ...)
{
	char line[1024];
	va_list ap;
	va_start(ap, fmt);
	vsnprintf(line, sizeof line, fmt, ap);
	va_end(ap);
	pthread_mutex_lock(&lock);
	size_t len = history ? strlen(history) : 0;
	history = realloc(history, len + strlen(line) + 2);
	strcat(strcpy(history + len, line), "\n");
	pthread_mutex_unlock(&lock);
}

static jstring answer(JNIEnv *env, const char *s)
{
	return (*env)->NewStringUTF(env, s ? s : "");
}

NM(jint, getCurrentPageType)(JNIEnv *env, jclass cls)
{
	jclass integer = (*env)->FindClass(env, "java/lang/Integer");
	jmethodID get = (*env)->GetStaticMethodID(env, integer, "getInteger", "(Ljava/lang/String;I)Ljava/lang/Integer;");
	jobject type = (*env)->CallStaticObjectMethod(env, integer, get, (*env)->NewStringUTF(env, "bluepin.pagetype"), 0);
	return (*env)->CallIntMethod(env, type, (*env)->GetMethodID(env, integer, "intValue", "()I"));
}
NM(void, invokeindex)(JNIEnv *env, jclass cls, jint index) { record("invokeindex %d", index); }
NM(jboolean, backpressedprevpage)(JNIEnv *env, jclass cls)
{
	record("backpressedprevpage");
	return JNI_FALSE;
}
NM(void, prevpage)(JNIEnv *env, jclass cls) { record("prevpage"); }

NM(void, changeButtonIamge)(JNIEnv *env, jclass cls, jstring off, jstring on, jint touchid)
{
	pthread_mutex_lock(&lock);
	for (int i = 0; i < button_count; i++)
		if (buttons[i].tag == touchid) {
			keep(env, &buttons[i].normal, off);
			keep(env, &buttons[i].pressed, on);
		}
	pthread_mutex_unlock(&lock);
	char *a = text(env, off), *b = text(env, on);
	record("changeButtonIamge %d %s %s", touchid, a, b);
	free(a);
	free(b);
}

NM(void, addButton)(JNIEnv *env, jclass cls, jstring normal, jstring pressed, jfloat x, jfloat y, jstring callback, jint tag)
{
	pthread_mutex_lock(&lock);
	buttons = realloc(buttons, (button_count + 1) * sizeof *buttons);
	struct button *b = &buttons[button_count++];
	memset(b, 0, sizeof *b);
	keep(env, &b->normal, normal);
	keep(env, &b->pressed, pressed);
	keep(env, &b->callback, callback);
	b->x = x;
	b->y = y;
	b->tag = tag;
	pthread_mutex_unlock(&lock);
	char *c = text(env, callback);
	record("addButton %s %d", c, tag);
	free(c);
}

NM(void, checkcoin)(JNIEnv *env, jclass cls) { record("checkcoin"); }
NM(void, reducecoin)(JNIEnv *env, jclass cls, jstring item)
{
	char *i = text(env, item);
	record("reducecoin %s", i);
	free(i);
}
NM(void, returnPurchase)(JNIEnv *env, jclass cls, jstring productid, jint coin)
{
	char *id = text(env, productid);
	record("returnPurchase %s %d", id, coin);
	free(id);
}
NM(void, returnMessage)(JNIEnv *env, jclass cls, jint code, jboolean result)
{
	record("returnMessage %d %d", code, result);
}
NM(void, videoonPrepare)(JNIEnv *env, jclass cls, jint playing) {}
NM(void, audioPlayerDidFinishPlaying)(JNIEnv *env, jclass cls, jint key)
{
	record("audioPlayerDidFinishPlaying %d", key);
}

NM(jstring, getCurrentPagePath)(JNIEnv *env, jclass cls)
{
	pthread_mutex_lock(&lock);
	char *path = NULL;
	if (bundle_path && bundle_name) {
		path = malloc(strlen(bundle_path) + strlen(bundle_name) + 2);
		strcat(strcat(strcpy(path, bundle_path), "/"), bundle_name);
	}
	pthread_mutex_unlock(&lock);
	jstring s = answer(env, path);
	free(path);
	return s;
}

NM(jboolean, getPushable)(JNIEnv *env, jclass cls) { return JNI_FALSE; }

NM(void, setAppinfo)(JNIEnv *env, jclass cls, jstring s, jstring path, jstring name)
{
	pthread_mutex_lock(&lock);
	keep(env, &sender, s);
	keep(env, &bundle_path, path);
	keep(env, &bundle_name, name);
	pthread_mutex_unlock(&lock);
}

NM(void, setmarketname)(JNIEnv *env, jclass cls, jstring name)
{
	pthread_mutex_lock(&lock);
	keep(env, &market, name);
	pthread_mutex_unlock(&lock);
}

NM(jstring, getUuid)(JNIEnv *env, jclass cls)
{
	jclass ndk = (*env)->FindClass(env, "Bluepin/lib/NDKActivity");
	jmethodID get = (*env)->GetStaticMethodID(env, ndk, "get_Uuid", "()Ljava/lang/String;");
	jstring uuid = (*env)->CallStaticObjectMethod(env, ndk, get);
	if ((*env)->ExceptionCheck(env)) {
		(*env)->ExceptionClear(env);
		uuid = NULL;
	}
	return uuid ? uuid : answer(env, NULL);
}
NM(jstring, getApkVersion)(JNIEnv *env, jclass cls) { return answer(env, NULL); }
NM(void, addtextfield)(JNIEnv *env, jclass cls) { record("addtextfield"); }
NM(void, removetextfield)(JNIEnv *env, jclass cls) { record("removetextfield"); }
NM(jstring, getUserHistory)(JNIEnv *env, jclass cls)
{
	pthread_mutex_lock(&lock);
	jstring s = answer(env, history);
	pthread_mutex_unlock(&lock);
	return s;
}

NM(void, setphotobg)(JNIEnv *env, jclass cls)
{
	record("setphotobg");
}

NM(void, puzzlePiece)(JNIEnv *env, jclass cls, jfloat x, jfloat y, jfloat w, jfloat h, jbyteArray data)
{
	record("puzzlePiece %g %g %g %g %d", x, y, w, h, data ? (int)(*env)->GetArrayLength(env, data) : 0);
}

NM(void, setitemvalue)(JNIEnv *env, jclass cls, jstring values)
{
	pthread_mutex_lock(&lock);
	keep(env, &items, values);
	pthread_mutex_unlock(&lock);
	char *v = text(env, values);
	record("setitemvalue %s", v);
	free(v);
}

NM(jboolean, getseekbarPosition)(JNIEnv *env, jclass cls, jfloat rate, jstring cur, jstring total)
{
	char *c = text(env, cur), *t = text(env, total);
	record("getseekbarPosition %.0f %s %s", rate, c, t);
	free(c);
	free(t);
	return JNI_FALSE;
}

NM(void, setCurWnd)(JNIEnv *env, jclass cls, jint n)
{
	cur_wnd = n;
}

NM(void, viewerEnd)(JNIEnv *env, jclass cls) { record("viewerEnd"); }
NM(void, nativefinish)(JNIEnv *env, jclass cls) { record("nativefinish"); }
NM(void, interfaceframeSelectIndex)(JNIEnv *env, jclass cls, jint index)
{
	record("interfaceframeSelectIndex %d", index);
}

JNIEXPORT void JNICALL Java_Bluepin_lib_encrypt_movie(JNIEnv *env, jclass cls, jstring path, jstring inName, jstring outName, jint mode)
{
}
