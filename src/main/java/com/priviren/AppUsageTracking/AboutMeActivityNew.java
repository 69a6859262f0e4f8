/*
 * Fills in the About screen, which is built as a preference list. onCreate inflates the preference
 * XML, then looks up each entry by key, casts it to its custom preference type and sets what that
 * entry needs: subject, body, recipients, share text, target address or summary. Every lookup
 * needs the XML to be loaded first and the key to exist with the expected type. A missing key
 * returns null and the next call on it throws, and an entry of another type fails the cast.
 */
package com.priviren.AppUsageTracking;

import android.os.Bundle;

import com.priviren.AppUsageTracking.activity.AppCompatPreferenceActivity;
import com.priviren.AppUsageTracking.preferences.EmailPreference;
import com.priviren.AppUsageTracking.preferences.MultiLineSummaryPreferences;
import com.priviren.AppUsageTracking.preferences.SocialPreference;
import com.priviren.AppUsageTracking.preferences.WebPreference;

public class AboutMeActivityNew extends AppCompatPreferenceActivity   {

	@Override
	public void onCreate (Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

		// Must run before any findPreference call below, because the keys only resolve once this
		// XML is attached.
		addPreferencesFromResource(R.xml.preference_about);
	     
	     getSupportActionBar().setDisplayShowTitleEnabled(true);
         getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		setTitle(R.string.about_page);

		MultiLineSummaryPreferences	myPref = (MultiLineSummaryPreferences) findPreference("pref_key_version");
		// The version summary is read from the installed app each time the screen is created, so
		// it is not fixed in the XML.
		myPref.setSummary(AppUsageUtils.getAppVersionName(getApplicationContext()));
		
		
		 EmailPreference emailPreference = (EmailPreference)findPreference("pref_key_share_app");
	     emailPreference.setSubject("App Usage Tracker for your Android Device");
	     	
	     // Becomes the body of the share email. No recipients are set on this entry, unlike the
	     // contact entry below.
	     String shareAppMessage="Hi,\n\nI downloaded the App Usage Tracker app and thought you too should check it out for your Android device."+
					"\nThis app tracks which apps is getting used on the device, and shows the same in graphical format."+				
					"\n\nUse this link to download the app https://play.google.com/store/apps/details?id=com.example.usagetracker"+
	     				"\n\nBest.";
	     	
	     emailPreference.setBody(shareAppMessage);
	     emailPreference.setSummary("Email");
	     
	     EmailPreference contactDeveloperEmailPreference = (EmailPreference)findPreference("pref_key_contact_developer");
	     contactDeveloperEmailPreference.setRecipients("developer@contact.example");
	     contactDeveloperEmailPreference.setSubject("Regarding App Usage Tracker");
	     contactDeveloperEmailPreference.setSummary("Email");
	     
	     // Starts with two blank lines ahead of the details block. Device, Android version and app
	     // version are read fresh on each onCreate.
	     String body="\n\n"+
	     		"Details:"+"\n"+
	     		"Device: "+AppUsageUtils.getDeviceName()+"\n"+
	     		"Android Version: "+AppUsageUtils.getAndroidVersion()+"\n"+
	     		"App Version:"+AppUsageUtils.getAppVersionName(getApplicationContext());
	     
	     contactDeveloperEmailPreference.setBody(body);
	     
	     // Only the contact entry turns on log attachment; the share entry does not.
	     contactDeveloperEmailPreference.enableAttachLogs();
	     
	     SocialPreference camSocialPref = (SocialPreference)findPreference("pref_key_social_app");
	     	// A single-line message for the social entry, shorter than the email body above.
	     	String shareAppMsg="I am using the awesome App Usage Tracker app on my Android device. Do check it out https://play.google.com/store/apps/details?id=com.example.usagetracker";
	     	camSocialPref.setShareMessage(shareAppMsg);
	     	camSocialPref.setSummary("Social");
	     
	     WebPreference feedbackPlaystore = (WebPreference)findPreference("pref_key_playStoreUrl");
	     feedbackPlaystore.setUrl("https://play.google.com/store/apps/details?id=com.example.usagetracker");
	     feedbackPlaystore.setSummary("Please provide your valuable feedback");
	     
	     
	     // The three credit entries follow the same pattern as the feedback entry: one target
	     // address and one summary each.
	     WebPreference	creditsAChartEngine = (WebPreference) findPreference("pref_key_credit_achartengine");
	     creditsAChartEngine.setUrl("http://code.google.com/p/achartengine");
	     creditsAChartEngine.setSummary("Charting tool");
	     
	     WebPreference	creditsDeveloper = (WebPreference) findPreference("pref_key_credit_developer");
	     creditsDeveloper.setUrl("https://profiles.example/developer");
	     creditsDeveloper.setSummary("App Developer Profile");
	     
	     WebPreference	creditsIconDesigner = (WebPreference) findPreference("pref_key_credit_icon_designer");
	     creditsIconDesigner.setUrl("https://profiles.example/icon-designer");
	     creditsIconDesigner.setSummary("App Icon Developer Profile");
	}
}
