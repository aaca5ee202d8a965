/*
 * Reads a plist-style XML file into nested Bundles, starting from the dict one level below the
 * document root. One XmlPullParser cursor is shared by parse and the private helpers. Each helper
 * advances it and returns once it sees its own closing tag at the depth it was given, so the
 * caller carries on from there. Inside a dict, each key is followed by its value element: string,
 * real and integer become string entries, a nested dict becomes a child Bundle, and an array is
 * flattened into numbered entries. Parse errors are logged, and whatever was built so far is kept.
 */
package LORLEVIO.Util;

import android.os.Bundle;
import android.util.Log;

import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class FTPListParser {
	
	public static final String STR_DICT   = "dict";
	public static final String STR_ARRAY  = "array";
	public static final String STR_KEY    = "key";
	public static final String STR_REAL   = "real";
	public static final String STR_INT    = "integer";
	public static final String STR_STRING = "string";
	
	/**
	 * Depth of the wanted dict. XmlPullParser counts the root element as depth 1, so a root
	 * wrapper such as <plist> puts its dict at depth 2. A dict that is itself the root element is
	 * not matched, and parse then returns null.
	 */
	private final int _ROOT_ARRAY_DEPTH = 2;
	
	public FTPListParser() {
		super();
	}
	
	/**
	 * Parsing 시작 (최상위 Dictionary 를 리턴한다)
	 */
	public Bundle parse( String filepath ) {
		// Stays null when the file can't be read or parsed, or when it holds no dict at depth 2.
		Bundle dict_return = null;
		
		try {
			InputStream in = FileWriteRead.read( filepath );
			
			XmlPullParserFactory factory  = XmlPullParserFactory.newInstance();
            XmlPullParser parser          = factory.newPullParser();

            // A null encoding lets the parser work out the encoding itself.
            parser.setInput(in, null);
            
            int parseEvent = parser.getEventType();
       
            while (parseEvent != XmlPullParser.END_DOCUMENT) {
            	
                switch (parseEvent) {
                case XmlPullParser.START_TAG:
                
                	String name = parser.getName();
                	int depth   = parser.getDepth();
                	
                	// 최상위 dictionary 만 해당 bundle을 return
                	if ( name.equalsIgnoreCase( STR_DICT ) && depth == _ROOT_ARRAY_DEPTH) {                		
                		// parseDictNode consumes events through the matching </dict>, so the
                		// stream can be closed here. Only the first depth-2 dict is returned; any
                		// later siblings are never read.
                		dict_return = parseDictNode( parser, depth );               
                		in.close();
                		return dict_return;
                	}
                	
                	break;
                case XmlPullParser.END_TAG:               
                	break;
                }
                
                parseEvent = parser.next();
            }
            
            in.close();
            
		} catch( Exception e ) {
			// Errors are only printed. The method then returns dict_return, which is still null
			// unless only the stream close failed.
			e.printStackTrace();
		}
		
		return dict_return;
	}
	
	/**
	 * Dictionary 하위에 array 
	 */
	private ArrayList<Bundle> parseArrayNode(XmlPullParser parser, int parentsDepth) {
	
        // Collects only dict children. For a key "items" these end up as items_0, items_1 and so
        // on, through addArrayToBundle.
        ArrayList<Bundle> bundle_array = new ArrayList<Bundle>();
        try {

        	// The caller has already read the <array> start tag, so reading begins with the
        	// array's first child.
        	int parseEvent = parser.next();
        	
        	while ( parseEvent != XmlPullParser.END_DOCUMENT ) {

        		int depth = parser.getDepth();
                switch (parseEvent) {
                case XmlPullParser.START_TAG:

                	String name = parser.getName();
                	Log.e( "###", name + " : " + depth );
                	
        			// parseDictNode consumes up to its own matching </dict>, so the loop resumes
        			// after that child. Other children (string, integer) are passed over.
        			if ( name.equalsIgnoreCase( STR_DICT ) ) {
        				Bundle bundle = parseDictNode( parser, depth );
        				bundle_array.add( bundle );
        			}
        			
        			break;
        		
        		case XmlPullParser.END_TAG:
        			
        			String en = parser.getName();
                	
        			// Only the </array> at the depth the caller gave ends the list, so the closing
        			// tag of a nested array, which sits deeper, is passed over.
        			if ( en.equalsIgnoreCase( STR_ARRAY) && depth == parentsDepth) {
            			return bundle_array;
            		} 
        			
        			break;
        		}         
        		
            	parseEvent = parser.next();
        	}
            
            return bundle_array;
        	
        } catch (Exception e) {
            // On error, the dicts collected so far are returned, and the shared cursor is left
            // wherever the failure happened.
            Log.i("temp", "getBundleArrayWithParserAndDepth error " + e.toString() );
        }
         
		return bundle_array;

	}

	
	/**
	 * <array> 하위에 dictionary
	 */
	private Bundle parseDictNode(XmlPullParser parser, int parentsDepth) {
		
        Bundle bundle = new Bundle();
        String name = "";
        
        try {
        	
        	// The caller has just read this dict's start tag, so reading begins with its first
        	// child.
        	int parseEvent = parser.next();
            while ( parseEvent != XmlPullParser.END_DOCUMENT) {
                
            	int depth = parser.getDepth();
                switch (parseEvent ) {
                case XmlPullParser.START_TAG:

                	String key_name = parser.getName();

        			if ( key_name.equalsIgnoreCase( STR_KEY ) ) {
                		
                		// parseSingleNode returns on the key's text event and leaves </key>
                		// unread. getNextTagNameWithParserAndDepth then skips it and any
                		// whitespace, and stops on the value's start tag.
                		String key = parseSingleNode( parser, depth, key_name );
                		// Gives the literal "null" if the document ends first. That matches no
                		// branch below, so the key is dropped.
                		String tag_name = getNextTagNameWithParserAndDepth( parser, depth );

        				if ( tag_name.equalsIgnoreCase( STR_STRING ) 
        						|| tag_name.equalsIgnoreCase( STR_REAL  ) 
        						|| tag_name.equalsIgnoreCase( STR_INT )     ) {
        					
        					// Numbers are kept as text: <integer>42</integer> becomes the string
        					// "42", and an empty element gives "". The key's depth is passed
        					// because the value element is its sibling and sits at the same depth.
        					String value = parseSingleNode( parser, depth, tag_name );
        					bundle.putString(key, value);

        				} else if ( tag_name.equalsIgnoreCase( STR_DICT ) ) {

        					// Passing the key's depth works because the nested dict is the key's
        					// sibling, so its </dict> is at that same depth.
        					Bundle tipBundle  = parseDictNode( parser, depth );
        					bundle.putBundle( key, tipBundle );

        				} else if ( tag_name.equalsIgnoreCase( STR_ARRAY ) ) {
        					
        					ArrayList<Bundle> bundle_array = parseArrayNode(parser, depth);
        					addArrayToBundle( bundle, bundle_array, key );
        				}
        			}
        			
        			break;
        			
        		case XmlPullParser.END_TAG:
        			
        			name = parser.getName();

        			// The depth must match as well, so a nested dict's </dict> doesn't end this
        			// one. Value elements of other types, such as <true/>, fall through without
        			// adding an entry.
        			if ( name.equalsIgnoreCase(STR_DICT) && depth == parentsDepth) 
        				return bundle;
        			
        			break;
        		}
        		
        		parseEvent = parser.next();
        	}
             
            return bundle;
        	
        } catch (Exception e) {
            Log.i("temp", "getBundleWithParser error " + e.toString());
        }
        
        return bundle;
	
	}
	
	/**
	 * <xxx></xxx>안에 있는 내용이 한개만 존재할 경우에만 사용함.
	 */
	private String parseSingleNode(XmlPullParser parser, int depth, String tag) {

        String result = "";
        
        try {

        	int parseEvent = parser.next();
            while ( parseEvent != XmlPullParser.END_DOCUMENT) {
                
            	int currentDepth = parser.getDepth();
                switch (parseEvent) {
                
                case XmlPullParser.TEXT:
                	// Returns on the first text event, trimmed, without consuming the closing tag.
                	// Callers rely on their own tag-and-depth checks to step past it.
                	result = parser.getText().trim();                	
                	return result;
                
                case XmlPullParser.END_TAG:
                
                	String name = parser.getName();
                	// Reached only when the element has no text, as in <string></string>, which
                	// gives "".
                	if (name.equalsIgnoreCase(tag) && currentDepth == depth)
                		return result;
                	break;
                }
                
                parseEvent = parser.next();
            }

        } catch (Exception e) {
            Log.i("temp", "parseSingleNode error " + e.toString());
        }
        
        return result;
    }
	
	private String getNextTagNameWithParserAndDepth(XmlPullParser parser, int depth) {
        String tag = "null";
        
        try {
            int parseEvent = parser.next();
            while (parseEvent != XmlPullParser.END_DOCUMENT) {
                             
                switch (parseEvent) {
                case XmlPullParser.START_TAG:
                	tag = parser.getName();
                    return tag;
                }
                
                parseEvent = parser.next();
            }
             
        } catch (Exception e) {
            Log.i("temp", "getNextTagNameWithParserAndDepth error " + e.toString());
        }
        
        return tag;
	}
	
	// bundle_array(arrayList<bundle>) 을 dict_bundle에 붙여 주는 루틴.
	private void addArrayToBundle(Bundle dict_bundle, ArrayList<Bundle> bundle_array, String tag) {

		int count = bundle_array.size();
		// For a key "items" holding two dicts, this writes items_count=2, items_0 and items_1. An
		// empty array still writes items_count=0. Readers need the count to know how many numbered
		// entries to fetch.
		dict_bundle.putInt( tag + "_count", count );

		for (int i = 0; i < count; i++) {
			Bundle a_bundle = bundle_array.get( i );
			dict_bundle.putBundle( tag + "_" + i, a_bundle );
		}
	}

}
