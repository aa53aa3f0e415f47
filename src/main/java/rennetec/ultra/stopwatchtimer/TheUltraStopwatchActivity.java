/*
 * Concrete stopwatch activity. It builds the ad helper, refreshes the banner on every resume, and
 * points the settings button at the store page of the pro package.
 */
package rennetec.ultra.stopwatchtimer;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class TheUltraStopwatchActivity extends UltraStropwatchActivity{
	protected MyWeirdAdView myAdView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Set before the helper is built, because createAdView and the ad views it creates read
		// this static field.
		MyWeirdAdView.context = this;
		myAdView = new MyWeirdAdView("ADMOB_PUBLISHER_ID", "rennetec.ultra.stopwatchtimer");
	}
	
	@Override
	public Class getTimerBroadcastReceiverClass() {
		return UltraBroadcastReceiver.class;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Runs on every return to the foreground; each call replaces the previous banner.
		loadAd();
	}
	
	public void loadAd(){
		myAdView.createAdView(R.id.linearLayoutAds);
	}
	
	@Override
	public void prepareSettings() {
		// The base call must come first, because it provides _settingsView, which holds the
		// button.
		super.prepareSettings();
		
		Button b = (Button)_settingsView.findViewById(R.id.buttonPro);
		b.setText(R.string.settings_pro);
		b.setOnClickListener(new View.OnClickListener() {		
			public void onClick(View v) {						
				Uri uri = Uri.parse("market://details?id=rennetec.ultra.stopwatchtimerpro");
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);				
			}
		});
	}
}
