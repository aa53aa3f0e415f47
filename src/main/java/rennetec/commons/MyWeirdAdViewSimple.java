/*
 * Fills a LinearLayout with a banner. With no connected network it shows the bundled image at
 * once. Otherwise a background thread asks the server for an ad description, downloads the named
 * image and posts the view to the UI thread, falling back to the bundled image on any failure. The
 * static Activity set through setContext must exist before any call, since view creation, lookups
 * and UI posting all go through it.
 */
package rennetec.commons;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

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

public class MyWeirdAdViewSimple
{
	/**
	 * This is a regex with the pipes escaped, so it splits the response at each literal -||-
	 * marker.
	 */
	public static final String SEPERATOR = "-\\|\\|-";
	
	private String appId;
	protected LinearLayout linearLayoutContainer;
	private View activeAdView;
	
	protected View viewContainer;
	
	private HttpClient httpClient = new DefaultHttpClient();
	private HttpContext httpContext = new BasicHttpContext();
	
	public static Activity context;
	public static void setContext(Activity context) {
		MyWeirdAdViewSimple.context = context;
	}

	public MyWeirdAdViewSimple(String appId) {
		this.appId = appId;
	}

	public void createAdView(int resIdLayout) {
		LinearLayout ll = null;
        // The layout is looked up in viewContainer when one is set, otherwise in the whole
        // activity; an id that isn't found leaves everything unchanged.
        if (viewContainer != null) {
            ll = (LinearLayout)viewContainer.findViewById(resIdLayout);
        } else {
			ll = (LinearLayout) context.findViewById(resIdLayout);
		}
        
        if (ll != null) {
            createAdView(ll);
        }
	}
	
	public void createAdView(LinearLayout ll) {
		linearLayoutContainer = ll;
		View v;
		if (!isNetworkAvailable()) {
			v = createFailsafeAdView();
			activeAdView = v;
			
			displayAdView(linearLayoutContainer);
		} else {
			createMyAdView();
		}
	}

	private View createFailsafeAdView() {
		ImageView v = new ImageView(context);
		v.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		v.setImageResource(R.drawable.banner_rennetec);
		return v;
	}

	private String myCurrentImageUrl;
	private String myCurrentMarketUrl;

	private void createMyAdView() {
		if (linearLayoutContainer != null) {
			Runnable runnable = new Runnable() {
				public void run() {
					String imgUrl = null;
					String marketUrl = null;
					String response = talk();
					
					if (response != null) {
						String[] parts = response.split(SEPERATOR);
						for (String s : parts) {
							String[] pair = s.split(":", 2);
							if (pair.length == 2) {
								String key = pair[0];
								String value = pair[1];
								if (key.equals("img")) {
									imgUrl = value;
								} else if (key.equals("market")) {
									marketUrl = value;
									// talk ends every line with a newline, so the market value
									// carries one when it is the last field.
									marketUrl = marketUrl.replace("\n", "");
									if (marketUrl.startsWith("https://market.android.com/")
											&& marketUrl.contains("details?id=")) {
										marketUrl = marketUrl.replace("https://market.android.com/", "market://");
									}
								}
							}
						}
					}

					boolean adIsOkay = false;
					if (imgUrl != null) {
						Bitmap bitmap = loadExternalBitmap(imgUrl);
						if (bitmap != null) {
							ImageView v = new ImageView(context);
							v.setLayoutParams(new LinearLayout.LayoutParams(
									ViewGroup.LayoutParams.FILL_PARENT,
									ViewGroup.LayoutParams.FILL_PARENT));
							v.setImageBitmap(bitmap);
							v.setScaleType(ScaleType.FIT_XY);
							activeAdView = v;
							
							// The listener reads this field when clicked, so a later ad load also
							// changes where clicks on an older view go.
							myCurrentMarketUrl = marketUrl;
							if (marketUrl != null) {
								v.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										Intent goToMarket = new Intent(Intent.ACTION_VIEW,
												Uri.parse(myCurrentMarketUrl));
										context.startActivity(goToMarket);
									}
								});
							}
							adIsOkay = true;
							
							// Views may only be attached on the UI thread, so the finished view is
							// handed over through runOnUiThread.
							context.runOnUiThread(new Runnable() {
								public void run() {
									displayAdView(linearLayoutContainer);
								}
							});
						}
					}

					// Reached when the response had no img entry, the request failed, or the image
					// didn't decode.
					if (!adIsOkay) {
						context.runOnUiThread(new Runnable() {
							public void run() {
								activeAdView = createFailsafeAdView();
								displayAdView(linearLayoutContainer);
							}
						});
					}
				}
			};
			new Thread(runnable).start();
		}
	}

	public String talk() {
		String url = "http://studio.example/ad?x=" + appId + "&z=moo";
		HttpGet httpGet = new HttpGet(url);
		// Returns null when the request throws and an empty string for an empty body; each line
		// read is joined back with a newline.
		String result = "";
		try {
			HttpResponse resp = httpClient.execute(httpGet, httpContext);
			String input = "";
			BufferedReader in = new BufferedReader(new InputStreamReader(
					resp.getEntity().getContent()));
			while ((input = in.readLine()) != null) {
				result += input + "\n";
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return result;
	}

	public Bitmap loadExternalBitmap(String urlBackground) {
		HttpGet httpGet = new HttpGet(urlBackground);
		Bitmap backgroundImage = null;
		try {
			HttpResponse resp = httpClient.execute(httpGet, httpContext);
			HttpEntity entity = resp.getEntity();
			InputStream httpStream = entity.getContent();

			// decodeStream yields null for data that isn't an image, which createMyAdView treats
			// like a failed download.
			backgroundImage = BitmapFactory.decodeStream(httpStream);
			// Closing releases the connection for the client's next request.
			httpStream.close();
		}

		catch (Exception ex) {
			ex.printStackTrace();
		}
		return backgroundImage;
	}

	private void displayAdView(int resId) {
		LinearLayout ll = null;
        if (viewContainer != null) {
            ll = (LinearLayout)viewContainer.findViewById(resId);
        } else {
			ll = (LinearLayout) context.findViewById(resId);
		}
        if (ll != null) {
            displayAdView(ll);
        }
	}
	
	private void displayAdView(LinearLayout ll) {
		if (activeAdView != null) {
			// Nothing changes while no ad view exists; otherwise the container is emptied so that
			// only the active view remains.
			ll.removeAllViews();
			ll.removeView(activeAdView);
			ll.addView(activeAdView);
		}
	}

	public boolean isNetworkAvailable()
	{
		String permissions = "android.permission.ACCESS_NETWORK_STATE";
	    int res = context.checkCallingOrSelfPermission(permissions);
	    boolean hasPermission = res == PackageManager.PERMISSION_GRANTED;
		// Without the network-state permission the check returns false, so the bundled banner is
		// used; otherwise any single connected network is enough.
		if (hasPermission) { // only try if we may
			ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (conMgr != null) {
				NetworkInfo[] netInfo = conMgr.getAllNetworkInfo();
				if (netInfo != null) {
					for (int i = 0; i < netInfo.length; i++) {
						if (netInfo[i].getState() == NetworkInfo.State.CONNECTED) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}
}
