/*
 * Wraps the Samsung Plasma in-app purchase client: the constructor creates the Plasma client,
 * requests the item list and fills three static lookup tables, and results go to native code
 * through NativeMethod. Buy_Item and restroe_Item post a Bundle to Purchase_Handler, which makes
 * the Plasma request using the shared, increasing __transactionId. Plasma then calls the
 * PlasmaListener methods here, which report prices, finished purchases and purchase history.
 * Purchase lookups depend on AppleItemId and SamSungID being parallel lists. Separately, get_Uuid
 * builds a hex device string by XOR-ing the telephony device id, the build serial and the line
 * number.
 */
package com.Tellavex.DreamWord;

import Bluepin.lib.NativeMethod;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.samsungapps.plasma.ItemInformation;
import com.samsungapps.plasma.Plasma;
import com.samsungapps.plasma.PlasmaListener;
import com.samsungapps.plasma.PurchaseTicket;
import com.samsungapps.plasma.PurchasedItemInformation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

public class PlasmaUtil implements PlasmaListener {

	public final static boolean isdebugMode = false;

	private final static String ITEM_GROUP_ID = "100000029915";

    /**
     * Shared request counter: each Plasma request takes the current value and post-increments it,
     * so requests in one run get distinct ids.
     */
    public static int __transactionId = 0;
    public static Plasma __plasma = null;
    /**
     * Maps a coin amount to a Samsung item id; onPurchaseItemFinished searches it by value.
     */
    public static HashMap<Integer, String> Coin_Info;
    /**
     * AppleItemId and SamSungID are parallel, so the same index pairs an app-side id with its
     * Samsung id in both directions.
     */
    public static ArrayList<String> AppleItemId;
    public static ArrayList<String> SamSungID;
    public Activity mContext = null;
    public String itemInfo;

    public static final String PAT_FIRST_KEY = "BLUEPINPATTENKEY";
    /**
     * Length cap for each part combined in get_Uuid.
     */
    public static final int XORLENGTH = 16;

    public PlasmaUtil(Activity ac){
    	mContext = ac;
    	// set_plasma must run before Buy_Item can be used, because it creates the lists that
    	// Buy_Item indexes.
    	set_plasma();
   }

    public void Buy_Item(String Id){
    	Bundle bd = new Bundle();
    	// Translates the app id to the Samsung id by shared index; an unknown Id makes indexOf
    	// return -1, and get then throws IndexOutOfBoundsException.
    	String SamSungId = SamSungID.get(AppleItemId.indexOf(Id));
    	bd.putString("KEY", SamSungId);
    	bd.putInt("TYPE",0);
    	Message msg = new Message();
		msg.setData(bd);
		// The Plasma call itself is made in Purchase_Handler, on the thread whose Looper it was
		// created with.
		Purchase_Handler.sendMessage(msg);
    }

    public void restroe_Item(){
    	Bundle bd = new Bundle();
    	// TYPE 1 asks for the purchase history, which arrives in
    	// onPurchasedItemInformationListReceived.
    	bd.putInt("TYPE",1);
    	Message msg = new Message();
		msg.setData(bd);
		Purchase_Handler.sendMessage(msg);
    }

    public static Handler Purchase_Handler = new Handler() {
    	public void handleMessage(Message msg) {
    		 Bundle bd = msg.getData();
    		 // TYPE 0 buys the item named in KEY; any other TYPE requests the purchased-item list.
    		 if(bd.getInt("TYPE") == 0 )
    			 __plasma.requestPurchaseItem(__transactionId++, bd.getString("KEY"));
    		 else
    			 __plasma.requestPurchasedItemInformationList(__transactionId++, 1, 10000);
    	}
    };

    void set_plasma(){
    	__plasma = new Plasma(ITEM_GROUP_ID, this.mContext);
		// The listener is registered before the first request, so that request's result reaches
		// onItemInformationListReceived.
		__plasma.setPlasmaListener(this);
		__plasma.requestItemInformationList(__transactionId++, 1, 10000);

		Coin_Info = new HashMap();
		Coin_Info.put(1500, "000000056486");
		Coin_Info.put(2750, "000000056487");
		Coin_Info.put(5500, "000000056488");
		Coin_Info.put(16500, "000000056489");

		// Entries must keep the same order as SamSungID.
		AppleItemId = new ArrayList<String>();
		AppleItemId.add("1500DreamCoins");
		AppleItemId.add("2500DreamCoins");
		AppleItemId.add("5000DreamCoins");
		AppleItemId.add("15000DreamCoins");

		SamSungID = new ArrayList<String>();
		SamSungID.add("000000056486");
		SamSungID.add("000000056487");
		SamSungID.add("000000056488");
		SamSungID.add("000000056489");
    }

    // Builds a device id by XOR-ing the device id, the serial and the phone number
    public String get_Uuid(){

    	String Di = ((TelephonyManager)mContext.getApplicationContext().getSystemService(mContext.TELEPHONY_SERVICE)).getDeviceId();

    	// A missing device id falls back to sixteen '1' characters.
    	if(Di == null)
    			Di = "1111111111111111";

    	if(Di != null){
			// Pads with '1' or truncates so Di is exactly 16 chars; for example, a 15-digit id
			// gets one '1' appended.
			if(Di.length() <XORLENGTH){
				int i = 0;
				while(i < XORLENGTH-Di.length()){
					Di = Di + "1";
					i++;
				}
			}
			else if(Di.length() > XORLENGTH)
					Di = Di.substring(0, XORLENGTH);
    	}

		String Serial = Build.SERIAL;

		if(Serial == null){
			Serial = "1111111111111111";
		}
		else if(Serial.length() < XORLENGTH){
			Serial += "1";
		}
		else if(Serial.length() > XORLENGTH)
				Serial = Serial.substring(0, XORLENGTH);


		TelephonyManager telManager = (TelephonyManager)mContext.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
		String phoneNum = telManager.getLine1Number();

		if(phoneNum == null){
				phoneNum = "1111111111111111";
		}
		else{
			phoneNum.replace("+", "1");

			if(phoneNum.length() < 16)
				phoneNum += "1";
			else if(phoneNum.length() > 16)
				phoneNum = phoneNum.substring(0,XORLENGTH);
		}

		// XOR pairs characters index by index; First_ID has 16 chars because both inputs do.
		String First_ID = StringXorCalculater(Di,"BLUEPINPATTENKEY");
		String Sec_ID = StringXorCalculater(Serial,phoneNum);

		// A short result gets sixteen '1's appended, so each id is at least 16 characters before
		// the final XOR.
		if(First_ID.length()<XORLENGTH){
			for(int i = 0; i < XORLENGTH;i++)
				First_ID = First_ID +"1";
		}
		if(Sec_ID.length()<XORLENGTH){
			for(int i = 0; i < XORLENGTH;i++)
				Sec_ID = Sec_ID +"1";
		}

		return StringToUnicode(StringXorCalculater(First_ID,Sec_ID));
    }

    /**
     * Joins each char's hex value with no separator or fixed width: 'A' (0x41) gives "41", and a
     * one-digit value such as 0x03 gives "303".
     */
    public static String StringToUnicode(String str){
    	String Uni = "";
    	for(int i = 0; i< str.length();i++){
    		char chr = str.charAt(i);
    		String hex = Integer.toHexString(chr);

    		if(hex.length()<2)
    			hex = hex+"0"+hex;

    		Uni += hex;
    	}
    	return Uni;
	}

    /**
     * The output is as long as the shorter input; for example, 'a' (0x61) XOR 'b' (0x62) gives
     * char 0x03.
     */
    public static String StringXorCalculater(String s1,String s2){
    	StringBuilder sb = new StringBuilder();

    	for(int i = 0;i<s1.length() && i<s2.length();i++){
    		sb.append((char)(s1.charAt(i) ^ s2.charAt(i)));
    	}
    	return sb.toString();
	}

    public static String UnitoStr(String uni){
    	String str = "";

    	StringTokenizer str1 = new StringTokenizer(uni,"\\u");

    	while(str1.hasMoreTokens()){
    		int i = Integer.parseInt(str1.nextToken(), 16);
    		str += (char)i;
    	}

    	return str;
    }


    public void onItemInformationListReceived(int requestId, int statusCode, java.util.ArrayList<ItemInformation> itemInformationList) {
    	switch(statusCode)
	    {
	        case 0:
	        	this.itemInfo = "";

	        	// Only status 0 is handled. Each item adds its currency unit, its price and '&',
	        	// and whole prices print without decimals: unit "$" with price 3.0 gives "$3&",
	        	// and 2.5 gives "$2.5&".
	        	for (int i=0; i<itemInformationList.size(); i++) {
           	        ItemInformation item = itemInformationList.get(i);
           	        if(item.getItemPrice() == (int)item.getItemPrice()){
           	        this.itemInfo += item.getCurrencyUnit() + (int)item.getItemPrice() + "&";
           	        }
           	        else{
           	        this.itemInfo += item.getCurrencyUnit() + item.getItemPrice() + "&";


           	       }
           	    }

	        	// The whole list goes to native code as one string.
	        	NativeMethod.setitemvalue(this.itemInfo);
	            break;
	    }
    }

    public void onPurchaseItemFinished(int requestId, int statusCode, PurchasedItemInformation purchasedItemInformation) {

    switch(statusCode)
    {
        case 0:

        	// Finds the coin amount whose Samsung id matches the purchase; for example,
        	// 000000056487 gives 2750 and, through index 1, "2500DreamCoins".
        	Iterator<Map.Entry<Integer, String>> iterator = Coin_Info.entrySet().iterator();

            Map.Entry entry = null;
            while (iterator.hasNext()) {
                entry = iterator.next();
                if (entry.getValue().equals(purchasedItemInformation.getItemId())) {
                    Toast.makeText(this.mContext.getApplicationContext(), entry.getKey().toString() + "코인 구매완료", 0).show();
                    // Reports the app-side id and coin amount to native code, then stops the
                    // search.
                    NativeMethod.returnPurchase(AppleItemId.get(SamSungID.indexOf(purchasedItemInformation.getItemId())),Integer.parseInt(entry.getKey().toString()));
                    break;}
            }

            break;
        // Status 100 only shows a cancellation toast; other statuses are ignored.
        case 100:
        	 Toast.makeText(this.mContext.getApplicationContext(), "결제가 취소되었습니다.", 0).show();
            break;
    }
    }

    public void onPurchaseItemInitialized(int requestId, int statusCode, PurchaseTicket purchaseTicket) {

    }

    public void onPurchasedItemInformationListReceived(int requestId, int statusCode, java.util.ArrayList<PurchasedItemInformation> purchasedItemInformationList) {
    switch(statusCode)
    {
        case 0:
        	String s = "";
            // Builds one line per purchased item, with payment id and name, and shows them all in
            // a single toast.
            for (PurchasedItemInformation p:  purchasedItemInformationList) {
                s += "(구매날자 : " + p.getPaymentId() + "/ 구매 아이템 : " + p.getItemName() +")\r\n";
            }
            Toast.makeText(this.mContext.getApplicationContext(), s, 0).show();
            break;
    }
    }

}
