/*
 * Hosts the shared space view from Ether in the rennetec layout next to a banner slot, and
 * provides click handlers that open store, web and social pages through ACTION_VIEW intents.
 * onCreate must run before the other methods, since it sets the static ad context and builds the
 * ad view that loadAd uses.
 */
package rennetec.commons;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import rennetec.spaceengine.Ether;
import rennetec.spaceengine.FlowUtil;

public class RennetecActivity extends Activity {
	protected RennetecView spaceView;
	
	protected String appId;
	protected String appIdPro;
	
	protected MyWeirdAdViewSimple myAdView;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FlowUtil.configure(this);
		spaceView = new RennetecView(this, null, 0);
		Bundle extras = getIntent().getExtras();
		// The launching intent must carry extras, because getExtras is dereferenced directly to
		// read the text value.
		spaceView.text = extras.getString("text");
		this.setContentView(R.layout.rennetec);
		LinearLayout ll = (LinearLayout) this.findViewById(R.id.linearLayoutMain);
		ll.addView(Ether.instance.getSpaceView());
		
		MyWeirdAdViewSimple.context = this;
		
		// The ad view is built with whatever appId holds at this point.
		myAdView = new MyWeirdAdViewSimple(appId);
	}
	
	public void gotoPro(View v) {
		if (appIdPro != null) {
			viewIntent(Uri.parse("market://details?id="+appIdPro));
		} else {
			Toast.makeText(this, "No Pro Version available!", Toast.LENGTH_SHORT).show();
		}
	}
	
	public void rennetecApps(View v) {
		viewIntent(Uri.parse("market://search?q=pub:Studio"));
	}
	
	public void rennetecGames(View v) {
		viewIntent(Uri.parse("market://search?q=games+pub:Studio"));
	}
	
	public void rennetecWeb(View v) {
		viewIntent(Uri.parse("http://studio.example"));
	}
	
	public void rennetecTwitter(View v) {
		viewIntent(Uri.parse("https://www.twitter.com/studio_labs"));
	}
	
	public void rennetecFacebook(View v) {
		viewIntent(Uri.parse("http://www.facebook.com/pages/Studio/100000000000001"));
	}
	
	public void back(View v) {
		finish();
	}
	
	public void viewIntent(Uri address) {
		Intent i = new Intent(Intent.ACTION_VIEW,
				address);
		startActivity(i);
	}
	
	public void loadAd() {
		LinearLayout ll = (LinearLayout) findViewById(R.id.linearLayoutAd);
		// The container is emptied first, so the previous ad is gone while a new one downloads.
		ll.removeAllViews();
		myAdView.createAdView(R.id.linearLayoutAd);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The animation restarts and a fresh ad is requested on every resume; onPause stops the
		// animation before the superclass call.
		Ether.instance.getSpaceView().start();
		loadAd();
	}
	
	@Override
	public void onPause() {
		Ether.instance.getSpaceView().stop();
		super.onPause();
	}
}
