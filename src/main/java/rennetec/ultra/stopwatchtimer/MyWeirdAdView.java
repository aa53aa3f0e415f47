/*
 * Picks and shows one banner inside a LinearLayout. With no connected network it shows a bundled
 * image at once. Otherwise it requests a com.google.ads banner, or, when that fails or showAdMob
 * is false, fetches its own ad on a background thread. That ad is a text reply of "key:value"
 * entries split by SEPERATOR; its image is downloaded and, if clicked, opens the "market" entry.
 * Whichever view wins is stored in activeAdView and put into the remembered container by
 * displayAdView, always on the UI thread. The static context must be set before any of this runs.
 */
package rennetec.ultra.stopwatchtimer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public class MyWeirdAdView{
	private AdView adView;
	/**
	 * Shared by every instance. createAdView, isNetworkAvailable and every view built here use it,
	 * so it must be set first.
	 */
	public static Activity context;
	private String adMobId, appId;
	private View activeAdView;
	/**
	 * Remembered so the banner listener and the background thread can still display into it after
	 * createAdView has returned.
	 */
	protected LinearLayout linearLayoutContainer;
	/**
	 * When set, layout ids are looked up inside this view instead of in the activity.
	 */
	protected View viewContainer;	
	
	public static void setContext(Activity act){
		context = act;
	}

	
	public MyWeirdAdView(String adMobId, String appId){
		this.adMobId = adMobId;
		this.appId = appId;
	}

	/**
	 * Does nothing if the id resolves to no LinearLayout.
	 */
	public void createAdView(int resIdLayout){
		LinearLayout ll;
		
		if(viewContainer != null){
			ll = (LinearLayout) viewContainer.findViewById(resIdLayout);
		}else{
			ll = (LinearLayout) context.findViewById(resIdLayout);
		}
		
		if(ll != null)
			createAdView(ll);
	}
	
	public void createAdView(LinearLayout ll){
		linearLayoutContainer = ll;
		
		if(!isNetworkAvailable()){
			View v = createFailsafeAdView();
			activeAdView = v;
			displayAdView(linearLayoutContainer);
		}else{
			if(showAdMob){
				// Each call replaces the banner; an existing one is destroyed before the new one
				// is built, so repeated calls keep only one live banner.
				if(adView == null)
					adView = new AdView(context, AdSize.BANNER, adMobId);
				else{
					adView.destroy();
					adView = new AdView(context, AdSize.BANNER, adMobId);
				}
				adView.setAdListener(new AdListener() {
							@Override
							public void onDismissScreen(Ad arg0) {
								
							}
							@Override
							public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode code) {
								// A failed banner request falls back to the self-served ad path.
								createMyAdView();
							}
							@Override
							public void onLeaveApplication(Ad arg0) {
								
							}
							@Override
							public void onPresentScreen(Ad arg0) {
								
							}
							@Override
							public void onReceiveAd(Ad arg0) {
								// The banner becomes the active view only once an ad has arrived,
								// so the container keeps its old content until then.
								activeAdView = adView;
								displayAdView(linearLayoutContainer);
							}
						});		
				AdRequest adRequest = new AdRequest();
				adView.loadAd(adRequest);
			}else{
				createMyAdView();	
			}
		}
	}
	
	private String myCurrentImageUrl, myCurrentMarketUrl;
	private HttpClient httpClient = new DefaultHttpClient();
	private HttpContext httpContext = new BasicHttpContext();
	/**
	 * Regex for the literal text "-||-"; "img:a-||-market:b" splits into "img:a" and "market:b".
	 */
	public final static String SEPERATOR = "-\\|\\|-";
	/**
	 * When false, createAdView skips the banner and goes straight to createMyAdView.
	 */
	protected boolean showAdMob = true;
	private View createFailsafeAdView(){
		ImageView iv = new ImageView(context);
		iv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		iv.setImageResource(R.drawable.banner_rennetec);	
		
		return iv;
	}
	private void createMyAdView(){
		// With no container there is nowhere to show a result, so no request is made.
		if(linearLayoutContainer != null){
			new Thread(new Runnable(){
	
				@Override
				public void run() {				
					boolean adIsOkay = false;
					String response = talk();
					String url_imageclick = null;
					String url_imageimg = null;
					
					if(response != null){
						String[] parts = response.split(SEPERATOR);
						for(String part : parts){
							// Limit 2 keeps later colons in the value: "img:a:b" gives key "img"
							// and value "a:b". Entries with no colon are ignored.
							String[] pair = part.split(":",2);
							if(pair.length == 2){
								String key = pair[0];
								String value = pair[1];
								
								if(key.equals("img")){
									url_imageimg = value;
								}else if(key.equals("market")){
									url_imageclick = value;
									
									// talk ends every line with "\n", so a value can carry line
									// breaks; these are removed before the link is parsed as a
									// Uri.
									url_imageclick = url_imageclick.replace("\n", "");
									if(url_imageclick.startsWith("https://market.android.com/")){
										if(url_imageclick.contains("details?id=")){
											// Only web store links that hold a "details?id=" part
											// are switched to the market scheme; other links are
											// kept unchanged.
											url_imageclick = url_imageclick.replace("https://market.android.com/", "market://");
										}
									}
								}
							}
						}
					}
					
					if(url_imageimg != null){
						Bitmap bitmap = loadExternalBitmap(url_imageimg);
						if(bitmap != null){
							adIsOkay = true;
							
							ImageView iv = new ImageView(context);
							iv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
							iv.setImageBitmap(bitmap);
							iv.setScaleType(ImageView.ScaleType.FIT_XY);
							
							activeAdView = iv;
							myCurrentMarketUrl = url_imageclick;
							
							if(url_imageclick != null){
								iv.setOnClickListener(new View.OnClickListener() {					
									@Override
									public void onClick(View arg0) {
										// Reads the field at click time, so the link from the
										// latest successful fetch is the one opened.
										Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse(myCurrentMarketUrl));
										context.startActivity(goToMarket); 
									}
								});
							}
							
							//ui thread
							context.runOnUiThread(new Runnable(){
								@Override
								public void run() {
									// View changes must run on the UI thread, not on this worker
									// thread.
									displayAdView(linearLayoutContainer);
								}
							});
						}
					}
					
					// Reached when there is no reply, no "img" entry, or the image could not be
					// downloaded or decoded; the bundled banner is shown instead.
					if(adIsOkay == false){
						//direct createFailsafeAdView
						context.runOnUiThread(new Runnable(){
							@Override
							public void run() {
								activeAdView = createFailsafeAdView();
								displayAdView(linearLayoutContainer);
							}
						});
					}
				}
			}).start();
		}
	}
	
	/**
	 * Returns the whole reply body with "\n" after each line, or null on any exception. Blocking
	 * network call, so it is only run off the UI thread here.
	 */
	public String talk(){
		String url = "http://ads.example/ad?x=" + appId + "&z=moo"; 
		HttpGet httpget = new HttpGet(url);
		String text = "";	
		
		try {
			HttpResponse response = httpClient.execute(httpget, httpContext);
			HttpEntity entity = response.getEntity();	
		
			BufferedReader inst = new BufferedReader(new InputStreamReader(entity.getContent()));
			String strLine = null;
			while ((strLine = inst.readLine()) != null) {
				if(strLine != null)
					text += strLine+"\n";
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return text;
	}

	/**
	 * Returns null on any exception. A body that BitmapFactory cannot decode also gives null.
	 */
	public Bitmap loadExternalBitmap(String url){
		HttpGet httpget = new HttpGet(url);	
		Bitmap bitmap = null;
		try {
			HttpResponse response = httpClient.execute(httpget, httpContext);
			HttpEntity entity = response.getEntity();
			InputStream content = entity.getContent();
			bitmap = BitmapFactory.decodeStream(content);
			// Closing releases the connection for the client's next request.
			content.close();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return bitmap;
	}
	
	private void displayAdView(int resId){
		LinearLayout ll;
		
		if(viewContainer != null){
			ll = (LinearLayout) viewContainer.findViewById(resId);
		}else{
			ll = (LinearLayout) context.findViewById(resId);
		}
		
		if(ll != null)
			displayAdView(ll);
	}
	
	
	/**
	 * Clears the container and adds activeAdView as its only child. With no active view it leaves
	 * the container untouched.
	 */
	private void displayAdView(LinearLayout container){
		if(activeAdView != null){
			container.removeAllViews();
			
			container.removeView(activeAdView);
			container.removeView(adView);
			container.addView(activeAdView);						
		}
	}
	
	/**
	 * True as soon as any network reports CONNECTED. False if there is no ConnectivityManager or
	 * no network is connected.
	 */
	public boolean isNetworkAvailable() {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (manager != null) {
			NetworkInfo[] info = manager.getAllNetworkInfo();
			if (info != null)
				for (int i = 0; i < info.length; i++)
					if (info[i].getState() == NetworkInfo.State.CONNECTED)
						return true;
		}
		return false;
	}
}
