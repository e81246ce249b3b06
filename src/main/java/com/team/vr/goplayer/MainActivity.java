/*
 * Runs the main screen of a playlist-based TV and video player. It keeps a pipe-joined list of
 * playlist URLs and a pipe-joined list of favourite keys in shared preferences. It loads every
 * playlist on a background task into an expandable channel list, and shows the favourites in a
 * horizontal strip. onCreate opens the preference files, runs startup checks, and then either
 * shows instructions or, once network, proxy and VPN checks pass, starts loading. Adding a
 * playlist writes its URL to the front of the stored list and restarts the activity so onCreate
 * reloads everything. Tapping a row starts playback through the item's intent, tapping its star
 * stores a favourite, and each resume advances an ad counter that cycles from 1 to 7.
 */
package com.team.vr.goplayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Proxy;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.JsonReader;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.AudienceNetworkAds;
import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.upstream.DataSourceInputStream;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.StringTokenizer;

/**
 * The activity is itself the drawer's item listener, the channel list's child-click listener and a
 * download listener, so all three call back into this one instance.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, ExpandableListView.OnChildClickListener,
        DownloadTracker.DownloadListener {
    /**
     * Instruction text shown while no playlist list is stored; hidden once one exists.
     */
    TextView sectionLabel;
    ExpandableListView channelList;
    /**
     * Replaced by each loadPlaylist call and empty until the loader posts its groups.
     */
    private ChannelListAdapter channelAdapter;
    /**
     * Assigned in loadPlaylist before the loader starts, so it is set by the time bindView first
     * reads it; rows are only bound after the loader fills the adapter.
     */
    private DownloadTracker downloadTracker;
    /**
     * Holds listChannel (playlist URLs) and loveChannel (favourite keys), each a pipe-joined
     * string with the newest entry first.
     */
    SharedPreferences listPrefs;
    /**
     * Holds the numVAds counter advanced in onResume.
     */
    SharedPreferences adsPrefs;
    /**
     * Holds the codeCountry flag; this class only reads it, with a default of false.
     */
    SharedPreferences countryPrefs;
    /**
     * Set in every onCreate, so it refers to the most recently created instance.
     */
    public static Activity currentActivity;
    private static final String TAG = "MainActivity";
    public ProgressDialog progressDialog;
    /**
     * Last text taken from a URL dialog, or the default list address put in its place.
     */
    public String url = null;
    /**
     * Application context stored in onCreate; getAppContext returns null before the first onCreate
     * has run.
     */
    private static Context appContext;
    private static String savedUrl;
    ProgressBar progressBar;
    /**
     * True for two seconds after a back press; a second press inside that window leaves the
     * screen.
     */
    boolean backPressed = false;
    /**
     * Lets the first onResume after creation skip the ad counter.
     */
    public boolean resumedOnce = false;
    /**
     * Filled by splitUrls; starts as an empty array.
     */
    String[] urls = {};
    KeyVerifier keyVerifier;
    private FirebaseAnalytics analytics;
    private Tracker tracker;
    /**
     * Backs loveAdapter and is replaced by a new list on every populateLoveChannels call.
     */
    private List<ListItem> channels;
    private LoveAdapter loveAdapter;
    private RecyclerView loveRecycler;
    InterstitialAd interstitialAd;

    public static Context getAppContext() {
        return MainActivity.appContext;
    }
    /**
     * Builds an explicit intent for the MainActivity of an older package name;
     * queryIntentActivities finds nothing when that package is absent, so the dialog only appears
     * while it is installed.
     */
    public void offerOldVersionRemoval() {
        String packageName = "com.team.vr.letgomediaplayer";
        Intent intent = new Intent();
        intent.setClassName(packageName, packageName + ".MainActivity");
        if (getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {

            // Only the positive button acts, sending ACTION_DELETE with a package: URI, which
            // makes the system show its own uninstall confirmation for the older package.
            android.content.DialogInterface.OnClickListener buttonListener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int button) {
                    switch (button) {
                        case AlertDialog.BUTTON_POSITIVE:
                            Uri packageUri = Uri.fromParts("package","com.team.vr.letgomediaplayer", null);
                            Intent deleteLetGoIntent = new Intent(Intent.ACTION_DELETE, packageUri);
                            MainActivity.this.startActivity(deleteLetGoIntent);
                            break;
                    }
                }
            };

            // The dialog stays cancelable, so the user can dismiss it without uninstalling
            // anything.
            android.app.AlertDialog.Builder alertmessage = new android.app.AlertDialog.Builder(this);
            alertmessage.setMessage(Html.fromHtml(
                    "Có một phiên bản cũ của ứng dụng GO TV đã cài trong máy. Hãy tháo bỏ phiên bản cũ để giúp máy tiết kiệm dung lượng bộ nhớ. Cảm ơn!"));
            alertmessage.setPositiveButton("THÁO BỎ", buttonListener);
            alertmessage.setTitle("CHÚ Ý:");
            alertmessage.show();

        }
    }
    /**
     * Called on the main thread from PlaylistLoader.onPostExecute; it hands the merged groups to
     * the adapter, which redraws, and hides the spinner shown before loading began.
     */
    private void onPlaylistLoaded(List<ChannelGroup> groups, boolean hadError) {
        channelAdapter.setGroups(groups);
        progressBar.setVisibility(View.GONE);
    }
    /**
     * Asks the update server for the latest version name, sending KeyVerifier.getKey() as the ks
     * parameter; the reply decides whether a blocking upgrade dialog appears.
     */
    public void checkForUpdate() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        String ksKey = KeyVerifier.getKey();
        // The server base comes from the url_update string resource, with the script name
        // appended.
        String url_server = getString(R.string.url_update) + "goiptv.php";
        params.put("ks", ksKey);
        client.get(url_server, params, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // Whitespace is stripped, so a reply of " 1.2.0\n" is compared as "1.2.0".
                String latest_version = responseString.replaceAll("\\s+","");
                String this_version = null;
                try {
                    this_version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                // A reply containing NotFound anywhere means no version is offered, and nothing is
                // shown.
                if (latest_version.contains("NotFound")) {
                    return;
                } else {
                    // This is plain string inequality, not version ordering. With 1.1.0 installed,
                    // replies of 1.2.0 and 1.0.0 both raise the dialog.
                    if (!this_version.equals(latest_version)) {
                        // Upgrade resolves and opens the store link; Support opens the help
                        // website. Both buttons then close this activity.
                        android.content.DialogInterface.OnClickListener buttonListener = new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int button) {
                                switch (button) {
                                    case AlertDialog.BUTTON_POSITIVE:
                                        openPlayStoreLink();
                                        finish();
                                        break;
                                    case AlertDialog.BUTTON_NEGATIVE:
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.setData(Uri.parse("https://www.playlists.example"));
                                        startActivity(intent);
                                        finish();
                                        break;
                                }
                            }
                        };
                        android.app.AlertDialog.Builder alertmessage = new android.app.AlertDialog.Builder(MainActivity.this);
                        alertmessage.setMessage(Html.fromHtml("Đã có phiên bản nâng cấp mới: " + latest_version + ". Vui lòng nhấn nút 'Nâng Cấp' để tải về phiên bản mới này. Cảm ơn!"));
                        alertmessage.setPositiveButton("Nâng Cấp",buttonListener);
                        alertmessage.setNegativeButton("Hỗ Trợ",buttonListener);
                        alertmessage.setTitle("Nâng cấp ứng dụng:");
                        alertmessage.setIcon(R.drawable.ic_launcher);
                        // Not cancelable, so the user has to pick one of the two buttons, and both
                        // of them leave the screen.
                        alertmessage.setCancelable(false);
                        alertmessage.show();
                    }
                }
            }
            // A failed request is ignored, and the app carries on without any prompt.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                                  Throwable throwable) {

            }

        });
    }
    /**
     * Offers a single store button that resolves the store address through openPlayStoreLink;
     * dismissing the dialog does nothing.
     */
    public void promptPlayStoreUpdate() {
        android.content.DialogInterface.OnClickListener buttonListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int button) {
                switch (button) {
                    case AlertDialog.BUTTON_POSITIVE:
                        openPlayStoreLink();
                        break;
                }
            }
        };
        android.app.AlertDialog.Builder alertmessage = new android.app.AlertDialog.Builder(this);
        alertmessage.setMessage(Html.fromHtml("Vui lòng nhấn nút 'PLAY STORE' để nâng cấp ứng dụng mới trực tiếp từ kho ứng dụng Google Play Store (CH Play)."));
        alertmessage.setPositiveButton("PLAY STORE",buttonListener);
        alertmessage.setTitle("Nâng cấp ứng dụng:");
        alertmessage.setIcon(R.drawable.ic_launcher);
        alertmessage.show();
    }
    /**
     * Fetches the store page address as plain text from the update server and opens it with
     * ACTION_VIEW, so the system picks an app that handles that URI; a failed request does
     * nothing.
     */
    public void openPlayStoreLink() {
        AsyncHttpClient client = new AsyncHttpClient();
        String url_server = getString(R.string.url_update) + "link_playstore.php";
        client.get(url_server, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // Whitespace is removed so a trailing newline from the server does not end up
                // inside the parsed URI.
                String linkPlayStore = responseString.replaceAll("\\s+","");
                Uri uri = Uri.parse(linkPlayStore);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                                  Throwable throwable) {

            }

        });
    }
    /**
     * Reads the activities declared in this app's manifest. Any exception, such as a null
     * activities array or fewer than seven entries, counts as not registered.
     */
    public boolean isAdActivityRegistered() {
        boolean isRegistered;
        try {
            PackageManager manager = getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), PackageManager.GET_ACTIVITIES);
            ActivityInfo[] activities = info.activities;
            // The seventh declared activity must be the AdMob AdActivity.
            isRegistered = activities[6].name.equals("com.google.android.gms.ads.AdActivity");

        } catch (Exception ex) {
            return false;
        }

        if (isRegistered == true) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * Compares KeyVerifier.hashOf of two fixed ad-service URLs with fixed expected strings; if
     * either comparison fails, it opens the store link and closes the activity.
     */
    public void verifyLibraryKeys() {
        if (!(KeyVerifier.hashOf("https://pagead2.googlesyndication.com").equals("1da70b2732dec451384a9a46708e721f")
                && KeyVerifier.hashOf("https://www.google.com/dfp").equals("1d44f2a343e775a9de8aaf5d20ae8b10")
                )) {
            openPlayStoreLink();
            finish();
        }
    }
/**
 * Splits a pipe-joined string into the urls field. StringTokenizer skips empty tokens, so "a||b|"
 * gives ["a","b"]. An empty string gives a zero-length array, and a null input throws inside the
 * try, leaving urls as it was.
 */
public void splitUrls(String input) {
    try {
        String delims = "|";
        StringTokenizer st = new StringTokenizer(input, delims);
        // The tokens are counted first so the array is sized exactly before it is filled.
        int count = st.countTokens();
        this.urls =  new String[count];
        int i = 0;
        while (i < count) {
            String urlItem = st.nextToken();
            this.urls[i] = urlItem;
            i++;
        }
    } catch(Exception e) {

    }
}
/**
 * The positive button hides the favourite strip and removes the stored favourites. The neutral
 * button shares the listener but matches no case, so it only dismisses.
 */
public void confirmClearLove() {
    android.content.DialogInterface.OnClickListener buttonListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int button) {
            switch (button) {
                case AlertDialog.BUTTON_POSITIVE:
                    loveRecycler.setVisibility(View.GONE);
                    clearLoveChannels();
                    break;
            }
        }
    };
    android.app.AlertDialog.Builder alertmessage = new android.app.AlertDialog.Builder(this);
    alertmessage.setMessage(Html.fromHtml("Ứng dụng sẽ xóa tất cả danh sách kênh yêu thích của bạn. Bạn sẽ phải chọn lại danh sách kênh yêu thích mới của mình."));
    alertmessage.setPositiveButton("ĐỒNG Ý",buttonListener);
    alertmessage.setNeutralButton("TRỞ LẠI", buttonListener);
    alertmessage.setTitle("Chú Ý:");
    alertmessage.show();
}
/**
 * Rebuilds the favourite string without any token equal to the given key, keeping the rest in
 * order: removing "b" from "a|b|c|b" stores "a|c".
 */
public void removeLoveChannel(String channelToRemove) {
    try {
        String delims = "|";
        StringTokenizer st = new StringTokenizer(getLoveChannels(), delims);
        int count = st.countTokens();
        // With one stored favourite or none, the whole list is cleared and the strip hidden,
        // without comparing that single entry to the key.
        if (count <= 1) {
            clearLoveChannels();
            loveRecycler.setVisibility(View.GONE);
        } else {
            int i = 0;
            // Stays null until the first kept token, so the joined string never starts with a
            // pipe.
            String remaining = null;
            while (i < count) {
                String loveItem = st.nextToken();
                if (!loveItem.equals(channelToRemove)) {
                    if (remaining == null) {
                        remaining = loveItem;
                    } else {
                        remaining = remaining + "|" + loveItem;
                    }
                }
                i++;
            }
            // Clearing first makes addLoveChannel find no stored value and write remaining exactly
            // as it is, instead of prepending it to the old list.
            clearLoveChannels();
            addLoveChannel(remaining);
            populateLoveChannels();
        }
    } catch(Exception e) {

    }
}
/**
 * Opens one of two fixed websites in a browser, chosen by the codeCountry preference.
 */
public void openFindChannels() {
    if (isCodeCountry() == true) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.listsearch.example")));
    } else {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.playlists.example")));
    }
}
/**
 * Makes the strip visible and, on every call, replaces its item list, its adapter and its
 * horizontal layout manager before adding one ListItem per stored favourite token.
 */
public void populateLoveChannels() {
    try {
        loveRecycler.setVisibility(View.VISIBLE);
        channels = new ArrayList<>();
        loveAdapter = new LoveAdapter(channels, this);
        RecyclerView.LayoutManager horizontalLayout = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        loveRecycler.setLayoutManager(horizontalLayout);
        loveRecycler.setAdapter(loveAdapter);
        try {
            // An exception while reading tokens ends this filling step but still reaches refresh
            // below, so the items added up to that point are shown.
            String delims = "|";
            StringTokenizer st = new StringTokenizer(getLoveChannels(), delims);
            int count = st.countTokens();
            int i = 0;
            while (i <= count) {
                String urlItem = st.nextToken();
                ListItem citem = new ListItem(urlItem);
                channels.add(citem);
                i++;
            }
        } catch(Exception e) {

        }
        loveAdapter.refresh();
    } catch(ClassCastException e) {

    }
}
/**
 * False until some code writes codeCountry, because false is the default.
 */
public boolean isCodeCountry() {
    return countryPrefs.getBoolean("codeCountry", false);
}
public void initCountryPrefs() {
    Context context = getApplicationContext();
    // Must run before isCodeCountry; onCreate calls it before any dialog or check reads the flag.
    countryPrefs = context.getSharedPreferences("myCountry", context.MODE_PRIVATE);
}
/**
 * Returns null when no favourites have been stored, or after clearLoveChannels.
 */
public String getLoveChannels() {
    return listPrefs.getString("loveChannel", null);
}
/**
 * Prepends to the existing value: with "a|b" stored, adding "c" stores "c|a|b". A value that
 * already contains pipes, as removeLoveChannel passes, is stored as several entries.
 */
public void addLoveChannel(String channels) {
    if (getLoveChannels() == null) {
        SharedPreferences.Editor editor = listPrefs.edit();
        editor.putString("loveChannel", channels);
        // commit writes synchronously, so a read straight afterwards sees the new string.
        editor.commit();
    } else {
        String olds = getLoveChannels();
        String added = channels + "|" + olds;
        SharedPreferences.Editor editor = listPrefs.edit();
        editor.putString("loveChannel", added);
        editor.commit();
    }
}
/**
 * Putting null removes the key, so getLoveChannels returns null afterwards.
 */
public void clearLoveChannels() {
    SharedPreferences.Editor editor = listPrefs.edit();
    editor.putString("loveChannel", null);
    editor.commit();
}
/**
 * Must run before any getChannelListUrl or getLoveChannels call; onCreate calls it first among the
 * preference setups.
 */
public void initListPrefs() {
    Context context = getApplicationContext();
    listPrefs = context.getSharedPreferences("myListChannel", context.MODE_PRIVATE);
}
/**
 * The favourite key is the item's channelName, which the parser fills from the playlist's image
 * attribute. A key already present is ignored; otherwise it is prepended and the strip is rebuilt.
 */
private void addLoveChannelItem(MediaItem item) {
    // Every item the playlist parser creates is a SingleUriItem, so this cast holds for rows built
    // from loaded playlists.
    SingleUriItem suitem = (SingleUriItem)item;
    String channelName = suitem.getChannelName();
    if (isLoveChannel(channelName) == false) {
        addLoveChannel(channelName);
        populateLoveChannels();
    }
}
/**
 * Looks for an exact, case-sensitive match among the stored tokens. Any exception, including the
 * one thrown when nothing is stored, yields false.
 */
public Boolean isLoveChannel(String channelComp) {
    try {
        String delims = "|";
        StringTokenizer st = new StringTokenizer(getLoveChannels(),delims);
        int count = st.countTokens();
        int i = 0;
        while (i <= count) {
            String urlItem = st.nextToken();
            if (urlItem.equals(channelComp)) {
                return true;
            }
            i++;
        }
    } catch(Exception e) {
        return false;
    }
    return false;
}
//NAVIGATION ------------------------------------------------------------------
@Override
public boolean onNavigationItemSelected(MenuItem item) {
    // Any drawer choice cancels a pending back press, so the next back press only re-arms the
    // flag.
    backPressed = false;
    int id = item.getItemId();
    if (id == R.id.nav_face) {
        openFacebook();
    } else if (id == R.id.nav_play_url) {
        showPlayUrlDialog();
    } else if (id == R.id.policy) {
        Intent intent = new Intent(MainActivity.this, Policy.class);
        startActivity(intent);
    } else if (id == R.id.nav_find) {
        openFindChannels();
    } else if (id == R.id.nav_love) {
        Intent intent = new Intent(MainActivity.this, LoveChannelActivity.class);
        startActivity(intent);
    } else if (id == R.id.nav_del) {
        // Clearing is only offered while a playlist list is stored.
        if(getChannelListUrl() != null && getChannelListUrl() != "") {
            confirmClearLibrary();
            // The instruction text is reset straight away, before the user answers the
            // confirmation.
            sectionLabel.setText(Html.fromHtml(
                    "Nhấn nút dấu + bên dưới để nhập đường dẫn bộ thư viện xem truyền hình và video của bạn. Bạn có thể xem hướng dẫn hoặc tìm kiếm bộ thư viện tại website https://www.playlists.example <br/> <br/> Nếu cần hỗ trợ, vui lòng email đến support@playlists.example sẽ nhận được hướng dẫn cài đặt chi tiết ngay tức thời. <br/> <br/> Cảm ơn!"));
        }
    } else if (id == R.id.nav_del_love) {
        // Clearing favourites is only offered while some are stored.
        if(getLoveChannels() != null && getLoveChannels() != "") {
            confirmClearLove();
        }
    } else if (id == R.id.nav_info) {
        showAbout();
    }
    // The drawer closes after every choice, including IDs that match no branch.
    DrawerLayout drawer = findViewById(R.id.drawer_layout);
    drawer.closeDrawer(Gravity.START);
    return true;
}
/**
 * Picks a link by the version code of the installed com.facebook.katana package. At or above a
 * fixed code it wraps the web page address in a facewebmodal link; below it, it opens the page by
 * its numeric ID. NameNotFoundException, meaning the app is absent, falls back to opening the web
 * page in a browser.
 */
public void openFacebook() {
    try {
        int ver = getPackageManager().getPackageInfo("com.facebook.katana", 0).versionCode;
        if (ver >= 3002850){
            String facebookUrl = "https://www.facebook.com/Example-Page-100000000000000/";
            Uri uri = Uri.parse("fb://facewebmodal/f?href=" + facebookUrl);
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } else {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/100000000000000")));
        }
    } catch (PackageManager.NameNotFoundException e) {
        String facebookUrl = "https://www.facebook.com/Example-Page-100000000000000/";
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(facebookUrl)));
    }
}
/**
 * The positive button removes the stored playlist URLs, hides the channel list and shows the
 * instructions. The neutral button only dismisses.
 */
public void confirmClearLibrary() {
    android.content.DialogInterface.OnClickListener buttonListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int button) {
            switch (button) {
                case AlertDialog.BUTTON_POSITIVE:
                    setChannelListUrl(null);
                    channelList.setVisibility(View.INVISIBLE);
                    sectionLabel.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };
    android.app.AlertDialog.Builder alertmessage = new android.app.AlertDialog.Builder(this);
    alertmessage.setMessage(Html.fromHtml("Ứng dụng sẽ xóa tất cả bộ thư viện tv đã thêm trước đó. Bạn sẽ phải nhập lại bộ thư viện từ đầu để tiếp tục xem?"));
    alertmessage.setPositiveButton("ĐỒNG Ý",buttonListener);
    alertmessage.setNeutralButton("TRỞ LẠI", buttonListener);
    alertmessage.setTitle("Chú Ý:");
    alertmessage.show();
}
//MENUS ------------------------------------------------------------------
@Override
public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.main, menu);
    return true;
}
/**
 * The info item shows the about dialog and leaves backPressed as it is; every other item clears it
 * before default handling.
 */
@Override
public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    if (id == R.id.info) {
        showAbout();
        return true;
    }
    backPressed = false;
    return super.onOptionsItemSelected(item);
}
/**
 * The button's listener does nothing; the dialog dismisses itself when the button is pressed.
 */
public void showAbout() {
    android.content.DialogInterface.OnClickListener buttonListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int button) {

        }
    };
    android.app.AlertDialog.Builder alertmessage = new android.app.AlertDialog.Builder(this);
    alertmessage.setMessage(Html.fromHtml("GO TV chương trình cho phép xem các video và truyền hình từ các file playlist chia sẽ. <br/>" +
            "-Phát triển: SAMPLE STUDIO<br/>" +
            "-Web: https://www.playlists.example<br/>-Phiên bản: 1.1.0.3"));
    alertmessage.setPositiveButton("TRỞ LẠI", buttonListener);
    alertmessage.setTitle("Thông Tin:");
    alertmessage.show();
}
/**
 * Sends a fixed text through the system chooser, so the user picks the receiving app each time.
 */
public void shareApp() {
    Intent sendIntent = new Intent();
    sendIntent.setAction(Intent.ACTION_SEND);
    sendIntent.setType("text/plain");
    sendIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
    sendIntent.putExtra(Intent.EXTRA_TEXT, "Cùng tải ứng dụng GO TV giúp xem video và tv này với mình nhé: https://www.playlists.example");
    startActivity(Intent.createChooser(sendIntent, "Chia sẽ ứng dụng:"));
}
//SECURITY -------------------------------------------------------------------------------------
public boolean isUsingProxy(Context context){
    // returns true if the device has Proxy settings...
    String proxyAddress = new String();

    // Any exception while reading the proxy setting counts as no proxy.
    try {
        int apiLevel = Build.VERSION.SDK_INT;
        // Below API 14 the host is read through android.net.Proxy; from API 14 on, it comes from
        // the http.proxyHost system property. A null or empty result means no proxy.
        proxyAddress = (apiLevel < 14) ? Proxy.getHost(context) : System.getProperty("http.proxyHost");
        return proxyAddress != null && !proxyAddress.equals("");
    } catch (Exception ex) {
        return false;
    }
}
/**
 * Scans the network interfaces for a name containing tun0 or ppp0 and stops at the first one
 * found; a SocketException while listing leaves the result false.
 */
public boolean isUsingVpn(Context context) {
    Boolean isVpnUsed = false;
    try {
        Enumeration<NetworkInterface> niList = NetworkInterface.getNetworkInterfaces();
        while (niList.hasMoreElements()) {
            NetworkInterface intf = niList.nextElement();
            if (intf.getName().contains("tun0") || intf.getName().contains("ppp0")) {
                isVpnUsed = true; // A VPN interface is present
                break;
            }
        }
    } catch (SocketException e) {
        e.printStackTrace();
    }
    return isVpnUsed;
}
/**
 * getActiveNetworkInfo returns null when no network is active; the resulting exception is caught
 * and reported as not connected.
 */
public boolean isNetworkConnected() {
    ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
    try {
        return cm.getActiveNetworkInfo().isConnectedOrConnecting();
    } catch (Exception ex) {
        return false;
    }
}
/**
 * Wires a fresh, empty adapter and the child-click listener, takes the download tracker from the
 * application object, and starts PlaylistLoader with the whole pipe-joined string as one argument.
 * The loader splits that string and fills the adapter when it finishes.
 */
public void loadPlaylist(String url) {
    channelAdapter = new ChannelListAdapter();
    channelList = findViewById(R.id.tv_list);
    channelList.setAdapter(channelAdapter);
    channelList.setOnChildClickListener(this);
    downloadTracker = ((TVApplication) getApplication()).getDownloadTracker();
    PlaylistLoader playloader = new PlaylistLoader();
    playloader.execute(url);
    // Starts ExoPlayer's DownloadService with its ACTION_INIT action.
    startService(new Intent(this, com.google.android.exoplayer2.offline.DownloadService.class)
            .setAction(com.google.android.exoplayer2.offline.DownloadService.ACTION_INIT));
    // Looked up again here because a restart runs onCreate and then this method with fresh views.
    loveRecycler = findViewById(R.id.tv_recycler_list);

    // The favourite strip is shown only while favourites are stored.
    if(getLoveChannels() != null && getLoveChannels() != "") {
        populateLoveChannels();
    } else {
        loveRecycler.setVisibility(View.GONE);
    }
}
@Override
protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Stored before anything else so later calls to getAppContext, such as in the play-URL dialog,
    // find it.
    MainActivity.appContext = getApplicationContext();
    currentActivity = this;
    setContentView(R.layout.activity_main);
    Toolbar toolbar = findViewById(R.id.toolbar);
    toolbar.setTitle("GO TV PLAYER");
    setSupportActionBar(toolbar);
    // Initialize the ads SDKs
    MobileAds.initialize(getApplicationContext(), getString(R.string.ad_unit_id));
    AudienceNetworkAds.initialize(this);
    // The three preference files have to be opened before the checks below, which read codeCountry
    // and the stored lists.
    initListPrefs();
    initAdsPrefs();
    initCountryPrefs();
    // The old-package offer, the update check and the key check each start here without waiting on
    // one another; the update check and the store lookup answer later through callbacks.
    offerOldVersionRemoval();
    checkForUpdate();
    verifyLibraryKeys();
    if (!isAdActivityRegistered()) {
        finish();
    }
    // Sets up Firebase and Google Analytics, and sends one screen view for this screen.
    analytics = FirebaseAnalytics.getInstance(this);
    GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
    tracker = analytics.newTracker(R.xml.global_tracker);
    tracker.setScreenName("GO TV");
    tracker.send(new HitBuilders.ScreenViewBuilder().build());
    DrawerLayout drawer = findViewById(R.id.drawer_layout);
    // The toggle ties the toolbar's menu icon to the drawer, and syncState draws the icon for the
    // drawer's current state.
    ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
            this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
    drawer.addDrawerListener(toggle);
    toggle.syncState();
    NavigationView navigationView = findViewById(R.id.nav_view);
    navigationView.setNavigationItemSelectedListener(this);
    progressBar = findViewById(R.id.progress_root);
    // The spinner stays hidden until a playlist load actually starts.
    progressBar.setVisibility(View.GONE);
    // Set here as well as in loadPlaylist, so clearing favourites works when no list was loaded.
    loveRecycler = findViewById(R.id.tv_recycler_list);
    sectionLabel = findViewById(R.id.section_label);
    // The label shows instructions for adding a playlist; it is hidden again below when a list is
    // stored.
    sectionLabel.setText(Html.fromHtml(
            "Nhấn nút dấu + bên dưới để nhập đường dẫn bộ thư viện xem truyền hình và video của bạn. Bạn có thể xem hướng dẫn hoặc tìm kiếm bộ thư viện tại website https://www.playlists.example <br/> <br/> Nếu cần hỗ trợ, vui lòng email đến support@playlists.example sẽ nhận được hướng dẫn cài đặt chi tiết ngay tức thời. <br/> <br/> Cảm ơn!"));

    FloatingActionButton fab = findViewById(R.id.add_tv);
    // Branches on codeCountry. Outside it there is a single Add button. Inside it, blank input can
    // trigger auto search, the help website address is swapped for the default list, and a neutral
    // button opens the channel finder.
    fab.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (isCodeCountry() == false) {
                View dialogView = LayoutInflater.from(MainActivity.this).inflate(R.layout.tv_dialog_url, null);
                final android.app.AlertDialog.Builder alertDialog= new android.app.AlertDialog.Builder(MainActivity.this);
                final EditText edittext = dialogView.findViewById(R.id.url);
                alertDialog.setView(dialogView)
                        .setPositiveButton(R.string.add_nhap, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                url = edittext.getText().toString();
                                // matches("") is true only for empty text, so empty input
                                // dismisses the dialog and changes nothing.
                                if (url == null || url == ""  || url.matches("")) {

                                } else {
                                    if(getChannelListUrl() != null && getChannelListUrl() != "") {
                                        // The new URL goes to the front: with "u1" stored, adding
                                        // "u2" stores "u2|u1".
                                        setChannelListUrl(url + "|" + getChannelListUrl());
                                    } else {
                                        setChannelListUrl(url);
                                    }
                                    // Finishing and starting the same intent reruns onCreate,
                                    // which reads the updated list and loads it.
                                    Intent intent = getIntent();
                                    finish();
                                    startActivity(intent);
                                }
                            }
                        })
                        .setTitle("URL PLAYLIST:");
                alertDialog.create();
                alertDialog.show();
            } else {
                View dialogView = LayoutInflater.from(MainActivity.this).inflate(R.layout.tv_dialog_url, null);
                final android.app.AlertDialog.Builder alertDialog= new android.app.AlertDialog.Builder(MainActivity.this);

                final EditText edittext = dialogView.findViewById(R.id.url);

                alertDialog.setView(dialogView)
                        .setPositiveButton(R.string.add_nhap, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                url = edittext.getText().toString();
                                // Empty input offers auto search only while nothing is stored yet;
                                // with a stored list, the dialog just closes.
                                if (url == null || url == ""  ) {
                                    if(getChannelListUrl() == null || getChannelListUrl() == "") {
                                        askAutoSearch();
                                    }
                                } else if (url.matches("")) {
                                    if (getChannelListUrl() == null || getChannelListUrl() == "") {
                                        askAutoSearch();
                                    }
                                } else {
                                    // Six spellings of the help website's address, with and
                                    // without scheme and www, are replaced by the default JSON
                                    // list address. Any other form, such as one with a trailing
                                    // slash, is stored as typed.
                                    if (url.equals("http://www.playlists.example")
                                            || url.equals("https://www.playlists.example")
                                            || url.equals("www.playlists.example")
                                            || url.equals("playlists.example")
                                            || url.equals("https://playlists.example")
                                            || url.equals("http://playlists.example")) {
                                        url = "http://channels.example/default.json";
                                        if (getChannelListUrl() != null && getChannelListUrl() != "") {
                                            setChannelListUrl(url + "|" + getChannelListUrl());
                                        } else {
                                            setChannelListUrl(url);
                                        }
                                        Intent intent = getIntent();
                                        finish();
                                        startActivity(intent);
                                    } else {
                                        if (getChannelListUrl() != null && getChannelListUrl() != "") {
                                            setChannelListUrl(url + "|" + getChannelListUrl());
                                        } else {
                                            setChannelListUrl(url);
                                        }
                                        Intent intent = getIntent();
                                        finish();
                                        startActivity(intent);
                                    }
                                }
                            }
                        })
                        .setNeutralButton(R.string.add_tim, new DialogInterface.OnClickListener() {
                            // Opens the channel finder website; the dialog closes without storing
                            // anything.
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                openFindChannels();
                            }
                        })
                        .setTitle("URL PLAYLIST:");
                alertDialog.create();
                alertDialog.show();
            }
        }
    });

    // Startup branch: with a stored list, the checks below run in the order network, proxy, VPN.
    // The first one that fails shows a dialog that ends in closing the activity, so loading starts
    // only when all three pass.
    if (getChannelListUrl() != null && getChannelListUrl() != "") {
        sectionLabel.setVisibility(View.GONE);
        if (isNetworkConnected() == false) {
            // Trở lại closes the activity; Kiểm tra opens the system Wi-Fi settings and then
            // closes it.
            android.content.DialogInterface.OnClickListener buttonListener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int button) {
                    switch (button) {
                        case AlertDialog.BUTTON_POSITIVE:
                            finish();
                            break;
                        case AlertDialog.BUTTON_NEGATIVE:
                            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                            startActivity(intent);
                            finish();
                            break;
                    }
                }
            };
            android.app.AlertDialog.Builder alertmessage = new android.app.AlertDialog.Builder(this);
            alertmessage.setMessage(Html.fromHtml("Ứng dụng không thể kết nối mạng. Vui lòng kiểm tra lại kết nối 3G/ Wifi trên thiết bị của bạn!"));
            alertmessage.setPositiveButton("Trở lại", buttonListener);
            alertmessage.setNegativeButton("Kiểm tra", buttonListener);
            alertmessage.setTitle("Chú ý:");
            alertmessage.setIcon(R.drawable.ic_launcher);
            // Not cancelable, so one of the two buttons has to be used.
            alertmessage.setCancelable(false);
            alertmessage.show();
        } else {
            if (isUsingProxy(this) == true) {
                // The only button closes the activity; the dialog is not cancelable, so the screen
                // cannot be used while a proxy is set.
                android.content.DialogInterface.OnClickListener buttonListener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int button) {
                        switch (button) {
                            case AlertDialog.BUTTON_POSITIVE:
                                finish();
                                break;
                        }
                    }
                };
                android.app.AlertDialog.Builder alertmessage = new android.app.AlertDialog.Builder(this);
                alertmessage.setMessage(Html.fromHtml("Ứng dụng không thể kết nối hệ thống thông qua Proxy. Vui lòng ngắt kết nối Proxy để tiếp tục sử dụng ứng dụng!"));
                alertmessage.setPositiveButton("Trở lại", buttonListener);
                alertmessage.setTitle("Chú ý:");
                alertmessage.setIcon(R.drawable.ic_launcher);
                alertmessage.setCancelable(false);
                alertmessage.show();
            } else {
                if (isUsingVpn(this) == true) {
                    // Same handling as the proxy case: the only button closes the activity.
                    android.content.DialogInterface.OnClickListener buttonListener = new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int button) {
                            switch (button) {
                                case AlertDialog.BUTTON_POSITIVE:
                                    finish();
                                    break;
                            }
                        }
                    };
                    android.app.AlertDialog.Builder alertmessage = new android.app.AlertDialog.Builder(this);
                    alertmessage.setMessage(Html.fromHtml("Ứng dụng không thể kết nối hệ thống thông qua VPN. Vui lòng ngắt kết nối VPN để tiếp tục sử dụng ứng dụng!"));
                    alertmessage.setPositiveButton("Trở lại", buttonListener);
                    alertmessage.setTitle("Chú ý:");
                    alertmessage.setIcon(R.drawable.ic_launcher);
                    alertmessage.setCancelable(false);
                    alertmessage.show();
                } else {
                    // The spinner is shown before the asynchronous load; onPlaylistLoaded hides it
                    // again.
                    progressBar.setVisibility(View.VISIBLE);
                    loadPlaylist(getChannelListUrl());
                }
            }
        }
    } else {
        // With no stored list, the instructions stay visible, and in the codeCountry case the
        // default list is offered.
        sectionLabel.setVisibility(View.VISIBLE);
        if (isCodeCountry() == true) {
            askAutoSearch();
        }
    }
}
@Override
public void onStart() {
    super.onStart();
}
@Override
public void onStop() {
    super.onStop();
}
@Override
public void onDownloadStateChanged() {
}
/**
 * The row's tag is the MediaItem that bindView set. Its intent opens GetLink, and returning true
 * marks the click as handled.
 */
@Override
public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
    MediaItem mediaItem = (MediaItem) view.getTag();
    startActivity(mediaItem.toIntent(this));
    return true;
}
/**
 * Returns 0 for a single http or https URI, and a string resource ID otherwise. Lists are
 * unsupported, and an item parsed without a uri holds Uri.EMPTY, whose scheme is null, so it gets
 * the scheme error.
 */
private int checkSchemeSupport(MediaItem item) {
    if (item instanceof MultiUriItem) {
        return R.string.download_playlist_unsupported;
    }
    Uri uri = ((SingleUriItem) item).uri;
    String scheme = uri.getScheme();
    return "http".equals(scheme) || "https".equals(scheme) ? 0 : R.string.download_scheme_unsupported;
}
/**
 * Base for list rows. toIntent returns an explicit intent for GetLink, which the subclasses fill
 * with data and an action.
 */
private abstract static class MediaItem {
    public final String name;
    public MediaItem(String name) {
        this.name = name;
    }
    public Intent toIntent(Context context) {
        Intent intent = new Intent(context, GetLink.class);
        return intent;
    }
}
/**
 * channelName holds whatever was passed as the third constructor argument; the playlist parser
 * passes the image attribute there.
 */
private static final class SingleUriItem extends MediaItem {
    public final Uri uri;
    public final String channelName;
    public SingleUriItem(String name, Uri uri, String channelName) {
        super(name);
        this.uri = uri;
        this.channelName = channelName;
    }
    public String getChannelName() {
        return channelName;
    }
    /**
     * Carries the URI as intent data and the channelName value as the channel extra.
     */
    @Override
    public Intent toIntent(Context context) {
        return super.toIntent(context)
                .setData(uri)
                .putExtra("channel", channelName)
                .setAction("com.google.android.exoplayer.demo.action.VIEW");
    }
}
/**
 * Puts every URI as a string in the uri_list extra, in array order, with the list action.
 */
private static final class MultiUriItem extends MediaItem {
    public final SingleUriItem[] uris;
    public MultiUriItem(String name, SingleUriItem... uris) {
        super(name);
        this.uris = uris;
    }
    @Override
    public Intent toIntent(Context context) {
        String[] uriStrings = new String[uris.length];
        for (int i = 0; i < uriStrings.length; i++) {
            uriStrings[i] = uris[i].uri.toString();
        }
        return super.toIntent(context)
                .putExtra("uri_list", uriStrings)
                .setAction("com.google.android.exoplayer.demo.action.VIEW_LIST");
    }
}
/**
 * items is mutable; parseGroup appends to it, so groups with the same name across playlists share
 * one list.
 */
private static final class ChannelGroup {
    public final String name;
    public final List<MediaItem> items;
    public ChannelGroup(String name) {
        this.name = name;
        this.items = new ArrayList<>();
    }
}
/**
 * Serves the groups to the expandable list and handles clicks on each row's star button.
 */
private final class ChannelListAdapter extends BaseExpandableListAdapter implements View.OnClickListener {
    private List<ChannelGroup> groups;
    public ChannelListAdapter() {
        // Starts as an empty list, so group and child counts are zero before the first load
        // finishes.
        groups = Collections.emptyList();
    }
    /**
     * notifyDataSetChanged makes the list view rebuild its rows from the new groups.
     */
    public void setGroups(List<ChannelGroup> groups) {
        this.groups = groups;
        notifyDataSetChanged();
    }
    @Override
    public MediaItem getChild(int groupPosition, int childPosition) {
        return getChildItem(groupPosition, childPosition);
    }
    /**
     * Child and group IDs are just positions, which is why hasStableIds returns false.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Rows are reused through convertView. The star listener and focus setting are attached
        // once per inflated view, and bindView re-tags the row for each item shown.
        if (convertView == null) {
            convertView = getLayoutInflater().inflate(R.layout.tv_list_item, null);
            View downloadButton = convertView.findViewById(R.id.download_button);
            downloadButton.setOnClickListener(this);
            // A focusable button inside a list row takes the touch focus and stops the row's own
            // child click, so the button is made unfocusable.
            downloadButton.setFocusable(false);
        }
        bindView(convertView, getChildItem(groupPosition, childPosition));
        return convertView;
    }
    @Override
    public int getChildrenCount(int groupPosition) {
        return getGroupItem(groupPosition).items.size();
    }
    @Override
    public ChannelGroup getGroup(int groupPosition) {
        return getGroupItem(groupPosition);
    }
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        if (convertView == null) {
            convertView = getLayoutInflater().inflate(R.layout.tv_expandablelist_group, null);
        }
        ExpandableListView mExpandableListView = (ExpandableListView) parent;
        // Expands each group as it is drawn, so groups always appear open.
        mExpandableListView.expandGroup(groupPosition);
        ((TextView) convertView.findViewById(R.id.tv_headder)).setTypeface(null, Typeface.BOLD);
        ((TextView) convertView.findViewById(R.id.tv_headder)).setText(" " + getGroupItem(groupPosition).name);
        return convertView;
    }
    @Override
    public int getGroupCount() {
        return groups.size();
    }
    @Override
    public boolean hasStableIds() {
        return false;
    }
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
    @Override
    public void onClick(View view) {
        // The star's tag is the row's MediaItem, set in bindView.
        MediaItem loveTVClicked = (MediaItem) view.getTag();
        addLoveChannelItem(loveTVClicked);
    }

    public MediaItem getChildItem(int groupPosition, int childPosition) {
        return getGroupItem(groupPosition).items.get(childPosition);
    }
    public ChannelGroup getGroupItem(int groupPosition) {
        return groups.get(groupPosition);
    }
    /**
     * Tags the row with its item, sets the title, loads the icon with Picasso, and colours the
     * star by scheme support and download state.
     */
    private void bindView(View view, MediaItem item) {
        view.setTag(item);

        ((TextView) view.findViewById(R.id.tv_title)).setText("   KÊNH: " + item.name);

        final ImageView icon = view.findViewById(R.id.imageC);

        // The cast relies on the parser creating only SingleUriItem rows.
        SingleUriItem sitem = (SingleUriItem)item;
        final String img = sitem.getChannelName();
        String imgUrl;
        // An empty image value loads the default nopic.png from the url_images base.
        if (img.matches("")) {
            imgUrl = getString(R.string.url_images) + "nopic.png";
            Picasso.with(MainActivity.this).load(imgUrl).into(icon);
        } else {
            // Kiểm tra xem có chứa // hay không nếu có nghĩa là có link
            int indexCheck = img.indexOf("//");
            // indexOf greater than 0 means "//" appears after at least one character, as after a
            // scheme, so the value is used as a full address. Otherwise it is a name: "abc" loads
            // the url_images base plus "abc.png", and a value that starts with "//" is treated the
            // same way.
            if (indexCheck > 0) {
                imgUrl = img;
                Picasso.with(MainActivity.this).load(imgUrl).into(icon);
            } else {
                imgUrl = getString(R.string.url_images) + img + ".png";
                Picasso.with(MainActivity.this).load(imgUrl).into(icon);
            }
        }
        int schemeError = checkSchemeSupport(item);
        boolean isSchemeSupported = schemeError == 0;
        boolean isDownloaded = false;
        if (isSchemeSupported) {
            // The download tracker is asked only for http or https items.
            isDownloaded = downloadTracker.isDownloaded(((SingleUriItem) item).uri);
        }
        ImageButton downloadButton = view.findViewById(R.id.download_button);
        downloadButton.setTag(item);

        // Light grey marks an unsupported scheme, blue a downloaded item, and mid grey a supported
        // item that is not downloaded.
        if (!isSchemeSupported) {
            downloadButton.setColorFilter(0xFFEEEEEE);
        } else {
            if (isDownloaded) {
                downloadButton.setColorFilter(0xFF42A5F5);
            } else {
                downloadButton.setColorFilter(0xFFBDBDBD);
            }
        }
        // The filled star icon appears only for downloaded items.
        downloadButton.setImageResource(isDownloaded ? R.drawable.ic_star_down : R.drawable.ic_star);
    }
}
/**
 * Downloads and parses playlists off the main thread, then hands the merged groups to
 * onPlaylistLoaded on the main thread. hadError is set during the background work and read after
 * it.
 */
private final class PlaylistLoader extends AsyncTask<String, Void, List<ChannelGroup>> {
    private boolean hadError;
    @Override
    protected List<ChannelGroup> doInBackground(String... urls) {
        return loadPlaylists(urls);
    }
    @Override
    protected void onPostExecute(List<ChannelGroup> groups) {
        showPlaylists(groups);
    }
    /**
     * Splits each argument on pipes and reads every URL in turn into one shared group list, so
     * groups from all playlists end up merged in load order.
     */
    protected List<ChannelGroup> loadPlaylists(String... uris) {
        List<ChannelGroup> groups = new ArrayList<>();
        Context context = getApplicationContext();
        String userAgent = Util.getUserAgent(context, "GoIPTV");
        DefaultDataSource dataSource = new DefaultDataSource(context, userAgent, false);
        // Có thể add nhiều file playlist
        for (String uri : uris) {
            String[] urls = null;
            try {
                String delims = "|";
                // As in splitUrls, empty tokens are skipped: "u2||u1" reads two URLs.
                StringTokenizer st = new StringTokenizer(uri, delims);
                int count = st.countTokens();
                urls = new String[count];
                int i = 0;
                while (i < count) {
                    String urlItem = st.nextToken();
                    urls[i] = urlItem;
                    i++;
                }
            } catch (Exception e) {

            }

            int v = 0;
            while (v < urls.length) {
                String hUrl = urls[v];
                // Each URL gets its own DataSpec, and all of them are read through the one
                // DefaultDataSource, which handles both network and local URIs.
                DataSpec dataSpec = new DataSpec(Uri.parse(hUrl));
                DataSourceInputStream inputStream = new DataSourceInputStream(dataSource, dataSpec);
                try {
                    // Expects a JSON array of groups, such as
                    // [{"name":"News","channel":[{"name":"A","uri":"...","image":"a"}]}], decoded
                    // as UTF-8.
                    parseArray(new JsonReader(new InputStreamReader(inputStream, "UTF-8")), groups);
                } catch (Exception e) {
                    Log.e(TAG, "Error loading sample list: " + hUrl, e);
                    hadError = true;
                } finally {
                    // The shared data source is closed after each URL so the next URL's stream can
                    // open it again.
                    Util.closeQuietly(dataSource);
                }
                v++;
            }

        }
        return groups;
    }
    protected void showPlaylists(List<ChannelGroup> groups) {
        onPlaylistLoaded(groups, hadError);
    }
    /**
     * Parses each element of the top-level array as a group, in order.
     */
    private void parseArray(JsonReader reader, List<ChannelGroup> groups) throws IOException {
        reader.beginArray();
        while (reader.hasNext()) {
            parseGroup(reader, groups);
        }
        reader.endArray();
    }
    /**
     * Reads an object with the keys name and channel; any other key throws a ParserException,
     * which stops the rest of that file. Items are added only after the object closes, so a group
     * cut off by an error adds nothing.
     */
    private void parseGroup(JsonReader reader, List<ChannelGroup> groups)
            throws IOException {
        String groupName = "";
        ArrayList<MediaItem> items = new ArrayList<>();
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            switch (name) {
                case "name":
                    groupName = reader.nextString();
                    break;
                case "channel":
                    reader.beginArray();
                    while (reader.hasNext()) {
                        // Channels are read with insideList false.
                        items.add(parseChannel(reader, false));
                    }
                    reader.endArray();
                    break;
                default:
                    throw new ParserException("Unsupported name: " + name);
            }
        }
        reader.endObject();
        // Groups with the same name, from this file or an earlier one, are merged: two files each
        // holding a News group give one News group with the items of both, in load order. A group
        // without a name key gets "" as its name.
        ChannelGroup group = findOrCreateGroup(groupName, groups);
        group.items.addAll(items);
    }
    /**
     * Accepts "name", "uri" and "image"; any other key throws. An absent name stays null; an
     * absent uri or image stays empty (Uri.EMPTY, ""), which rows read as no scheme and no picture.
     */
    private MediaItem parseChannel(JsonReader reader, boolean insideList)
            throws IOException {
        String name = null;
        Uri uri = Uri.EMPTY;
        String image = "";
        reader.beginObject();
        while (reader.hasNext()) {
            String attributeName = reader.nextName();
            switch (attributeName) {
                case "name":
                    name = reader.nextString();
                    break;
                case "uri":
                    uri = Uri.parse(reader.nextString());
                    break;
                case "image":
                    image = reader.nextString();
                    break;
                default:
                    throw new ParserException("Unsupported attribute name: " + attributeName);
            }
        }
        reader.endObject();

        // The image value is passed as channelName, which rows use for the icon and favourites use
        // as the key.
        return new SingleUriItem(name, uri, image);
    }
    /**
     * Util.areEqual treats two nulls as equal. New groups are appended, so the list keeps the
     * order in which names were first seen.
     */
    private ChannelGroup findOrCreateGroup(String groupName, List<ChannelGroup> groups) {
        for (int i = 0; i < groups.size(); i++) {
            if (Util.areEqual(groupName, groups.get(i).name)) {
                return groups.get(i);
            }
        }
        ChannelGroup group = new ChannelGroup(groupName);
        groups.add(group);
        return group;
    }
}
/**
 * Returns null when no playlist has been stored, or after it was cleared.
 */
public String getChannelListUrl() {
    return listPrefs.getString("listChannel", null);
}
/**
 * Null removes the key. commit writes synchronously, so the restart that often follows reads the
 * new value.
 */
public void setChannelListUrl(String list) {
    SharedPreferences.Editor editor = listPrefs.edit();
    editor.putString("listChannel", list);
    editor.commit();
}
@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {
    // The first back press only arms the flag and shows a hint. A press within the next two
    // seconds closes an open drawer, or otherwise performs the normal back action.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
        if (backPressed) {
            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);
            } else {
                super.onBackPressed();
            }
        }
        // Every back press re-arms the flag and posts a reset after 2000 ms; the latest posted
        // reset is the last to fire.
        backPressed = true;
        Toast toastGlobal = Toast.makeText(MainActivity.this, "Nhấn back 2 lần để thoát app", Toast.LENGTH_SHORT);
        toastGlobal.show();
        Handler passBackHandler = new Handler();
        passBackHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                backPressed = false;
            }
        }, 2000);
        return false;
    } else {
        // Keys other than back get the default handling.
        return super.onKeyDown(keyCode, event);
    }
}
/**
 * Plays a single typed address directly, without storing it in the playlist list.
 */
public void showPlayUrlDialog() {
    View dialogView = LayoutInflater.from(MainActivity.this).inflate(R.layout.tv_dialog_play, null);
    final android.app.AlertDialog.Builder alertDialog= new android.app.AlertDialog.Builder(MainActivity.this);
    final EditText edittext = dialogView.findViewById(R.id.url);
    alertDialog.setView(dialogView)
            .setPositiveButton(R.string.add_play, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    url = edittext.getText().toString();
                    // Empty input closes the dialog without playing anything.
                    if (url == null || url == ""  || url.matches("")) {

                    } else {
                        if(url.matches("rtmp://.*") || url.matches("rtsp://.*")) {
                            // The user agent is built from a new WebView's default user agent
                            // string, which ExoPlayer's Util.getUserAgent wraps with the app's
                            // version and platform details; it is passed as the uagent extra next
                            // to the link.
                            String userAgent = Util.getUserAgent(MainActivity.getAppContext(), new WebView(MainActivity.getAppContext()).getSettings().getUserAgentString());
                            Bundle bundle = new Bundle();
                            bundle.putString("link", url);
                            bundle.putString("uagent", userAgent);
                            Intent playerIntent = new Intent(MainActivity.this, PlayerF.class);
                            playerIntent.putExtras(bundle);
                            startActivity(playerIntent);
                        } else {
                            String userAgent = Util.getUserAgent(MainActivity.getAppContext(), new WebView(MainActivity.getAppContext()).getSettings().getUserAgentString());
                            Bundle bundle = new Bundle();
                            bundle.putString("link", url);
                            bundle.putString("uagent", userAgent);
                            Intent playerIntent = new Intent(MainActivity.this, PlayerActivity.class);
                            playerIntent.putExtras(bundle);
                            startActivity(playerIntent);
                        }

                    }
                }
            })
            .setTitle("NHẬP URL:");
    alertDialog.create();
    alertDialog.show();
}
/**
 * Asks before adding the default list. The positive button prepends it to any stored list and
 * restarts the activity. The negative button shares the listener but matches no case, so it only
 * closes the dialog, which is not cancelable.
 */
public void askAutoSearch() {
    android.content.DialogInterface.OnClickListener buttonListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int button) {
            switch (button) {
                case AlertDialog.BUTTON_POSITIVE:
                    // The spinner is shown as feedback before the restart.
                    progressBar.setVisibility(View.VISIBLE);
                    url = "http://channels.example/default.json";
                    if (getChannelListUrl() != null && getChannelListUrl() != "") {
                        setChannelListUrl(url + "|" + getChannelListUrl());
                    } else {
                        setChannelListUrl(url);
                    }
                    Intent intent = getIntent();
                    finish();
                    startActivity(intent);
                    break;
            }
        }
    };
    android.app.AlertDialog.Builder alertmessage = new android.app.AlertDialog.Builder(this);
    alertmessage.setMessage(Html.fromHtml("Bạn có muốn chúng tôi sẽ tìm kiếm tự động bộ thư viện mặc định tốt nhất cho bạn?"));
    alertmessage.setPositiveButton("Đồng ý", buttonListener);
    alertmessage.setNegativeButton("Trở Lại", buttonListener);
    alertmessage.setTitle("GO TV");
    alertmessage.setIcon(R.drawable.ic_launcher);
    alertmessage.setCancelable(false);
    alertmessage.show();
}

@Override
protected void onResume() {
    // The first resume after creation only sets the flag, so opening the screen does not advance
    // the counter.
    if (!resumedOnce) {
        resumedOnce = true;
    } else {
        // From the default of 0 the counter goes 0, 1, 2 through 7, then back to 1: a stored 1
        // becomes 2, 7 or more becomes 1, and anything else goes up by one.
        int count = getAdsCounter();
        if (count == 1) {
            setAdsCounter(2);
        } else if (count >= 7) {
            setAdsCounter(1);
        } else {
            count++;
            setAdsCounter(count);
        }
    }
    super.onResume();
}

/**
 * Returns 0 until the counter has been written once.
 */
public int getAdsCounter() {
    return adsPrefs.getInt("numVAds", 0);
}
public void setAdsCounter(int count) {
    SharedPreferences.Editor editor = adsPrefs.edit();
    editor.putInt("numVAds", count);
    editor.commit();
}
/**
 * Must run before onResume reads the counter; onCreate calls it, and onCreate always runs before
 * onResume.
 */
public void initAdsPrefs() {
    Context context = getApplicationContext();
    adsPrefs = context.getSharedPreferences("mySAds", context.MODE_PRIVATE);
}
}
