/*
 * Global ad settings: isActive_adMob gates the settings banner, and the strings are AdMob unit
 * IDs.
 */
package epic.mobile.tracker;

public class Epic_const {

	public static boolean isActive_adMob = true;	
	public static String BANNER_AD_PUB_ID="ca-app-pub-0000000000000000/0000000000";
	public static String INTRESTITIAL_AD_PUB_ID="ca-app-pub-0000000000000000/0000000001";
	public static String NATIVE_AD_PUB_ID="ca-app-pub-0000000000000000/0000000002";	

}
