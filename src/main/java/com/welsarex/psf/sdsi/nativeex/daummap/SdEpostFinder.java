/*
 * Shows a map of places near the user, loaded through Searcher around a coordinate and drawn as
 * tagged markers whose callout balloons read back the matching Item. onCreate obtains location
 * permission, or asks for consent below Android M, and then runs setupViews, which attaches the
 * map listeners, finds the controls and creates gpsInfo; once the map reports it is ready,
 * onMapViewInitialized runs the first search. The tabs rerun the search by category, and the
 * sido/gugun search fills a list from the raw JSON reply instead; tapping a row shows that single
 * place on the map. Shared state is the current coordinates, the selected category, sido and gugun
 * indices, and itemsByTag; gpsInfo exists only after setupViews, so moveToMyLocation must not run
 * before it.
 */
package com.welsarex.psf.sdsi.nativeex.daummap;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.welsarex.psf.sdsi.R;
import com.welsarex.psf.sdsi.nativeex.contacts.ContactData;
import com.welsarex.psf.sdsi.nativeex.contacts.ContactId;
import com.welsarex.psf.sdsi.nativeex.contacts.GroupId;
import com.welsarex.psf.sdsi.nativeex.fido.manager.FingerManager;
import com.welsarex.psf.sdsi.nativeex.fido.manager.PinPatternManagerNative;
import com.welsarex.psf.sdsi.nativeex.fido.networkdata.ResponseData;
import com.welsarex.psf.sdsi.nativeex.manager.InterfaceManager;
import com.welsarex.psf.sdsi.nativeex.network.Const;
import com.welsarex.psf.sdsi.nativeex.network.HttpConnections;
import com.welsarex.psf.sdsi.nativeex.ucpid.util.ErrorResultParse;
import com.welsarex.psf.sdsi.nativeex.util.PrefUtil;
import com.welsarex.psf.sdsi.push.HttpGetStringThread;
import com.nortevia.xecure.certshare.XCSImportCertificate;
import com.nortevia.xecure.certshare.qrcode.qradapter.QRResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import m.client.android.library.core.utils.PLog;

import net.daum.mf.map.api.CalloutBalloonAdapter;
import net.daum.mf.map.api.CameraUpdateFactory;
import net.daum.mf.map.api.MapPOIItem;
import net.daum.mf.map.api.MapPoint;
import net.daum.mf.map.api.MapPointBounds;
import net.daum.mf.map.api.MapView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own map, POI and click listener, but the two map listeners take effect only
 * once setupViews registers them on mapView.
 */
public class SdEpostFinder extends Activity implements MapView.MapViewEventListener, MapView.POIItemEventListener, View.OnClickListener {
    /**
     * Serves both as the blank value in the search arguments and as the log tag passed to every
     * PLog call.
     */
    private static final String EMPTY_TEXT = "";
    /**
     * Links showLocationUnavailableDialog, which starts the screen with this code, to
     * onActivityResult, which reacts to it by searching again from the user's location.
     */
    public static final int REQUEST_CODE_LOCATION_CHECK = 52;

    private MapView mapView;
    private RelativeLayout listLayout;
    private Button tab1;
    private Button tab2;
    private Button tab3;
    private Button tab4;
    private Button tab5;

    private Button sidoButton;
    private Button gugunButton;
    private ImageButton searchButton;

    private GpsInfo gpsInfo;
    /**
     * Default search center, used until GpsInfo reports a location; updateLocation,
     * moveToMyLocation and refreshMapCenter overwrite both fields, and onMapViewInitialized reads
     * them.
     */
    public double currentLongitude = 127.026265;	//경도
    public double currentLatitude = 37.5755146;	//위도

    /**
     * Maps a marker's tag, which is its index in the last list passed to displayMarkers, to the
     * Item the balloon adapter renders. It is never cleared, so each new result set overwrites
     * tags from 0 upward.
     */
    private HashMap<Integer, Item> itemsByTag = new HashMap<Integer, Item>();

    /**
     * One value per category index 0 to 4, matching tabs 1 to 5, handed to
     * Searcher.searchByAddress; onMapViewInitialized always passes index 0, while the tab and
     * region searches pass the selected category.
     */
    private String[] searchValues = {EMPTY_TEXT, EMPTY_TEXT, EMPTY_TEXT, EMPTY_TEXT, EMPTY_TEXT};
    /**
     * Written only by searchByCategory and read by the region search, so it stays 0 until a tab is
     * tapped.
     */
    private int selectedCategory = 0;
    /**
     * Options of the sido dialog; the chosen position becomes selectedSido and picks the
     * gugunNames row, and entry 0 is the button's starting text.
     */
    private String[] sidoNames = {ResponseData.decryptString(""), QRResult.iIIiIIIIii(""),
            ResponseData.decryptString(""), QRResult.iIIiIIIIii(""),
            ResponseData.decryptString(""), QRResult.iIIiIIIIii(""),
            ResponseData.decryptString(""), QRResult.iIIiIIIIii(""),
            ResponseData.decryptString(""), QRResult.iIIiIIIIii(""),
            ResponseData.decryptString(""), QRResult.iIIiIIIIii(""),
            ResponseData.decryptString(""), QRResult.iIIiIIIIii(""),
            ResponseData.decryptString(""), QRResult.iIIiIIIIii(""),
            ResponseData.decryptString("")};

    /**
     * Holds one row of gugun options per sidoNames entry, 17 rows for 17 names, because the gugun
     * dialog opens gugunNames[selectedSido]; adding a sido name without a row here would throw
     * ArrayIndexOutOfBoundsException.
     */
    private String[][] gugunNames = {
            {QRResult.iIIiIIIIii(""),
                    ResponseData.decryptString(""), QRResult.iIIiIIIIii(""),
                    ResponseData.decryptString(""), QRResult.iIIiIIIIii(""),
                    ResponseData.decryptString(""), QRResult.iIIiIIIIii(""),
                    ResponseData.decryptString(""), QRResult.iIIiIIIIii(""),
                    ResponseData.decryptString(""), QRResult.iIIiIIIIii(""),
                    ResponseData.decryptString(""), QRResult.iIIiIIIIii(""),
                    ResponseData.decryptString(""), QRResult.iIIiIIIIii(""),
                    ResponseData.decryptString(""), QRResult.iIIiIIIIii(""),
                    ResponseData.decryptString(""), QRResult.iIIiIIIIii(""),
                    ResponseData.decryptString(""), QRResult.iIIiIIIIii(""),
                    ResponseData.decryptString(""), QRResult.iIIiIIIIii(""),
                    ResponseData.decryptString(""), QRResult.iIIiIIIIii("")},
            {ResponseData.decryptString(""), QRResult.iIIiIIIIii(""),
                    ResponseData.decryptString(""), QRResult.iIIiIIIIii(""),
                    ResponseData.decryptString(""), QRResult.iIIiIIIIii(""),
                    ResponseData.decryptString(""), QRResult.iIIiIIIIii(""),
                    ResponseData.decryptString(""), QRResult.iIIiIIIIii(""),
                    ResponseData.decryptString(""), QRResult.iIIiIIIIii(""),
                    ResponseData.decryptString(""), QRResult.iIIiIIIIii(""),
                    ResponseData.decryptString(""), QRResult.iIIiIIIIii("")},
            {ResponseData.decryptString(""), QRResult.iIIiIIIIii(""),
                    ResponseData.decryptString(""), QRResult.iIIiIIIIii(""),
                    ResponseData.decryptString(""), QRResult.iIIiIIIIii(""),
                    ResponseData.decryptString(""), QRResult.iIIiIIIIii(""),
                    ResponseData.decryptString(""), QRResult.iIIiIIIIii("")},
            {ResponseData.decryptString(""), QRResult.iIIiIIIIii(""),
                    ResponseData.decryptString(""), QRResult.iIIiIIIIii(""),
                    ResponseData.decryptString(""), QRResult.iIIiIIIIii(""),
                    ResponseData.decryptString(""), QRResult.iIIiIIIIii("")},
            {ResponseData.decryptString(""), QRResult.iIIiIIIIii(""),
                    ResponseData.decryptString(""), QRResult.iIIiIIIIii(""),
                    ResponseData.decryptString("")},
            {QRResult.iIIiIIIIii(""), ResponseData.decryptString(""),
                    QRResult.iIIiIIIIii(""), ResponseData.decryptString(""),
                    QRResult.iIIiIIIIii("")},
            {ResponseData.decryptString(""), QRResult.iIIiIIIIii(""),
                    ResponseData.decryptString(""), QRResult.iIIiIIIIii(""),
                    ResponseData.decryptString("")},
            {QRResult.iIIiIIIIii(""), ResponseData.decryptString(""),
                    QRResult.iIIiIIIIii(""), ResponseData.decryptString(""),
                    QRResult.iIIiIIIIii(""), ResponseData.decryptString(""),
                    QRResult.iIIiIIIIii(""), ResponseData.decryptString(""),
                    QRResult.iIIiIIIIii(""), ResponseData.decryptString(""),
                    QRResult.iIIiIIIIii(""), ResponseData.decryptString(""),
                    QRResult.iIIiIIIIii(""), ResponseData.decryptString(""),
                    QRResult.iIIiIIIIii(""), ResponseData.decryptString(""),
                    QRResult.iIIiIIIIii(""), ResponseData.decryptString(""),
                    QRResult.iIIiIIIIii(""), ResponseData.decryptString(""),
                    QRResult.iIIiIIIIii(""), ResponseData.decryptString(""),
                    QRResult.iIIiIIIIii(""), ResponseData.decryptString(""),
                    QRResult.iIIiIIIIii(""), ResponseData.decryptString(""),
                    QRResult.iIIiIIIIii(""), ResponseData.decryptString(""),
                    QRResult.iIIiIIIIii(""), ResponseData.decryptString(""),
                    QRResult.iIIiIIIIii("")},
            {ResponseData.decryptString(""), QRResult.iIIiIIIIii(""),
                    ResponseData.decryptString(""), QRResult.iIIiIIIIii(""),
                    ResponseData.decryptString(""), QRResult.iIIiIIIIii(""),
                    ResponseData.decryptString(""), QRResult.iIIiIIIIii(""),
                    ResponseData.decryptString(""), QRResult.iIIiIIIIii(""),
                    ResponseData.decryptString(""), QRResult.iIIiIIIIii(""),
                    ResponseData.decryptString(""), QRResult.iIIiIIIIii(""),
                    ResponseData.decryptString(""), QRResult.iIIiIIIIii(""),
                    ResponseData.decryptString(""), QRResult.iIIiIIIIii("")},
            {ResponseData.decryptString(""), QRResult.iIIiIIIIii(""),
                    ResponseData.decryptString(""), QRResult.iIIiIIIIii(""),
                    ResponseData.decryptString(""), QRResult.iIIiIIIIii(""),
                    ResponseData.decryptString(""), QRResult.iIIiIIIIii(""),
                    ResponseData.decryptString(""), QRResult.iIIiIIIIii(""),
                    ResponseData.decryptString(""), QRResult.iIIiIIIIii(""),
                    ResponseData.decryptString("")},
            {QRResult.iIIiIIIIii(""), ResponseData.decryptString(""),
                    QRResult.iIIiIIIIii(""), ResponseData.decryptString(""),
                    QRResult.iIIiIIIIii(""), ResponseData.decryptString(""),
                    QRResult.iIIiIIIIii(""), ResponseData.decryptString(""),
                    QRResult.iIIiIIIIii(""), ResponseData.decryptString(""),
                    QRResult.iIIiIIIIii(""), ResponseData.decryptString(""),
                    QRResult.iIIiIIIIii(""), ResponseData.decryptString(""),
                    QRResult.iIIiIIIIii(""), ResponseData.decryptString(""),
                    QRResult.iIIiIIIIii(""), ResponseData.decryptString(""),
                    QRResult.iIIiIIIIii("")},
            {ResponseData.decryptString(""), QRResult.iIIiIIIIii(""),
                    ResponseData.decryptString(""), QRResult.iIIiIIIIii(""),
                    ResponseData.decryptString(""), QRResult.iIIiIIIIii(""),
                    ResponseData.decryptString(""), QRResult.iIIiIIIIii(""),
                    ResponseData.decryptString(""), QRResult.iIIiIIIIii(""),
                    ResponseData.decryptString(""), QRResult.iIIiIIIIii(""),
                    ResponseData.decryptString(""), QRResult.iIIiIIIIii(""),
                    ResponseData.decryptString(""), QRResult.iIIiIIIIii(""),
                    ResponseData.decryptString(""), QRResult.iIIiIIIIii(""),
                    ResponseData.decryptString(""), QRResult.iIIiIIIIii(""),
                    ResponseData.decryptString(""), QRResult.iIIiIIIIii(""),
                    ResponseData.decryptString("")},
            {QRResult.iIIiIIIIii(""), ResponseData.decryptString(""),
                    QRResult.iIIiIIIIii(""), ResponseData.decryptString(""),
                    QRResult.iIIiIIIIii(""), ResponseData.decryptString(""),
                    QRResult.iIIiIIIIii(""), ResponseData.decryptString(""),
                    QRResult.iIIiIIIIii(""), ResponseData.decryptString(""),
                    QRResult.iIIiIIIIii(""), ResponseData.decryptString(""),
                    QRResult.iIIiIIIIii(""), ResponseData.decryptString(""),
                    QRResult.iIIiIIIIii(""), ResponseData.decryptString(""),
                    QRResult.iIIiIIIIii(""), ResponseData.decryptString("")},
            {QRResult.iIIiIIIIii(""), ResponseData.decryptString(""),
                    QRResult.iIIiIIIIii(""), ResponseData.decryptString(""),
                    QRResult.iIIiIIIIii(""), ResponseData.decryptString(""),
                    QRResult.iIIiIIIIii(""), ResponseData.decryptString(""),
                    QRResult.iIIiIIIIii(""), ResponseData.decryptString(""),
                    QRResult.iIIiIIIIii(""), ResponseData.decryptString(""),
                    QRResult.iIIiIIIIii(""), ResponseData.decryptString("")},
            {QRResult.iIIiIIIIii(""), ResponseData.decryptString(""),
                    QRResult.iIIiIIIIii(""), ResponseData.decryptString(""),
                    QRResult.iIIiIIIIii(""), ResponseData.decryptString(""),
                    QRResult.iIIiIIIIii(""), ResponseData.decryptString(""),
                    QRResult.iIIiIIIIii(""), ResponseData.decryptString(""),
                    QRResult.iIIiIIIIii(""), ResponseData.decryptString(""),
                    QRResult.iIIiIIIIii(""), ResponseData.decryptString(""),
                    QRResult.iIIiIIIIii(""), ResponseData.decryptString(""),
                    QRResult.iIIiIIIIii(""), ResponseData.decryptString(""),
                    QRResult.iIIiIIIIii(""), ResponseData.decryptString(""),
                    QRResult.iIIiIIIIii(""), ResponseData.decryptString("")},
            {QRResult.iIIiIIIIii(""), ResponseData.decryptString("")},
            {QRResult.iIIiIIIIii("")}
    };

    /**
     * Both indices go to the server as decimal strings in the region search, so they must stay in
     * step with the button texts, which the dialogs update together.
     */
    public int selectedSido = 0;
    public int selectedGugun = 0;
    public int spareIndex = 0;
    /**
     * Page size passed to every Searcher call.
     */
    public int pageSize = 5;

    /**
     * Created while the activity is constructed on the main thread, so it is bound to the main
     * looper, and the runnable the region search posts through it runs on the UI thread.
     */
    public Handler handler = new Handler();

    private ListView listview;
    /**
     * Replaced with a fresh list on every populateList call and handed to a new MultiAdapter each
     * time.
     */
    private ArrayList<ListItem> items = null;
    private MultiAdapter adapter;

    public DynamicResource dynamicResource;


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Handles only request code 1000, which both onCreate and hasLocationPermissions use;
        // other codes do nothing here.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PLog.d(EMPTY_TEXT, ResponseData.decryptString(""));

        switch (requestCode) {
            // Only grantResults[0] decides the outcome, even when hasLocationPermissions asked for
            // two permissions at once. An empty array from a cancelled request takes the denial
            // path.
            case 1000:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    PLog.d(EMPTY_TEXT, QRResult.iIIiIIIIii(""));
                    // setupViews must come first: it creates gpsInfo, which moveToMyLocation
                    // dereferences straight away.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setupViews();
                            moveToMyLocation();
                        }
                    });

                } else {
                    // No permissions granted.
                    AlertDialog.Builder builder = new AlertDialog.Builder(SdEpostFinder.this);
                    // The dialog is not cancelable and its only button finishes the activity, so
                    // refusing the permission ends the screen.
                    builder.setTitle(getString(R.string.location_info_title_string))
                            .setMessage(getString(R.string.permission_noti))
                            .setCancelable(false)
                            .setPositiveButton(ResponseData.decryptString(""), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    SdEpostFinder.this.finish();
                                }
                            }).show();

                }
                return;
            }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            dynamicResource = new DynamicResource(this);
        } catch (ClassNotFoundException e) {
            finish();
        }

        // The layout id is resolved at runtime through dynamicResource from a pair of names, not
        // from R, and it must be set before the findViewById call for the map view.
        setContentView(dynamicResource.getResourceId(QRResult.iIIiIIIIii(""), ResponseData.decryptString("")));

        super.onCreate(savedInstanceState);

        mapView = (MapView)findViewById(R.id.map_view);
        mapView.setDaumMapApiKey("");

        // From Android M on, location is a runtime permission; both branches send the same request
        // with code 1000, so the outcome is handled in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // SDK 23버전 이상 체크
            if (ContextCompat.checkSelfPermission(this, QRResult.iIIiIIIIii("")) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, ResponseData.decryptString(""))) {
                    // 사용자가 명시적으로 거부한 경우
                    ActivityCompat.requestPermissions(this, new String[]{QRResult.iIIiIIIIii("")}, 1000);
                } else {
                    // 권한 요청
                    ActivityCompat.requestPermissions(this, new String[]{ResponseData.decryptString("")}, 1000);
                }
            } else {
                // With permission already held, only setupViews runs here; the first search then
                // comes from onMapViewInitialized once the map, now carrying this listener,
                // reports it is ready.
                setupViews();
            }
        } else {
            // Below Android M there is no runtime check, so the user is asked here instead: the
            // positive button builds the views and the negative one closes the activity.
            AlertDialog.Builder builder = new AlertDialog.Builder(SdEpostFinder.this);
            builder.setTitle(getString(R.string.location_info_title_string))
                    .setMessage(getString(R.string.location_info_contents_string))
                    .setCancelable(false)
                    .setPositiveButton(QRResult.iIIiIIIIii(""),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    setupViews();
                                }
                            })
                    .setNegativeButton(ResponseData.decryptString(""),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            }).show();

        }

    }

    /**
     * Returns true only when both permissions are granted. Otherwise it requests both with code
     * 1000 and returns false, leaving the outcome to onRequestPermissionsResult.
     */
    public boolean hasLocationPermissions() {
        int firstResult = ActivityCompat.checkSelfPermission(this, ResponseData.decryptString(""));
        int secondResult = ActivityCompat.checkSelfPermission(this, QRResult.iIIiIIIIii(""));

        if ((firstResult != PackageManager.PERMISSION_GRANTED) || (secondResult != PackageManager.PERMISSION_GRANTED)) {
            ActivityCompat.requestPermissions(this, new String[]{ResponseData.decryptString(""), QRResult.iIIiIIIIii("")}, 1000);
            return false;
        }
        return true;
    }


    /**
     * Dispatches clicks by view id: the tabs, the map controls, the two region pickers and the
     * refresh button. Unknown ids are ignored.
     */
    public void onClick(View v) {
        int resId = v.getId();
        Bundle param = new Bundle();

        switch (resId) {
            // Each tab case selects only its own button, recolors the tabs, hides the result list
            // and searches with the tab's zero-based index, here 0; tabs 2 to 5 repeat this with
            // indices 1 to 4.
            case R.id.btn_tab1:
                PLog.d(EMPTY_TEXT, QRResult.iIIiIIIIii(""));
                tab1.setSelected(true);
                tab2.setSelected(false);
                tab3.setSelected(false);
                tab4.setSelected(false);
                tab5.setSelected(false);
                updateTabColors(tab1);

                listLayout.setVisibility(View.GONE);
                searchByCategory(0);

                break;
            case R.id.btn_tab2:
                tab1.setSelected(false);
                tab2.setSelected(true);
                tab3.setSelected(false);
                tab4.setSelected(false);
                tab5.setSelected(false);
                updateTabColors(tab2);

                listLayout.setVisibility(View.GONE);
                searchByCategory(1);

                break;
            case R.id.btn_tab3:
                tab1.setSelected(false);
                tab2.setSelected(false);
                tab3.setSelected(true);
                tab4.setSelected(false);
                tab5.setSelected(false);
                updateTabColors(tab3);

                listLayout.setVisibility(View.GONE);
                searchByCategory(2);

                break;
            case R.id.btn_tab4:
                tab1.setSelected(false);
                tab2.setSelected(false);
                tab3.setSelected(false);
                tab4.setSelected(true);
                tab5.setSelected(false);
                updateTabColors(tab4);

                listLayout.setVisibility(View.GONE);
                searchByCategory(3);

                break;
            case R.id.btn_tab5:
                tab1.setSelected(false);
                tab2.setSelected(false);
                tab3.setSelected(false);
                tab4.setSelected(false);
                tab5.setSelected(true);
                updateTabColors(tab5);

                listLayout.setVisibility(View.GONE);
                searchByCategory(4);

                break;
            // Refreshes gpsInfo and searches again around the user's position.
            case R.id.iv_mylocation:
                moveToMyLocation();
                break;
            case R.id.iv_zoomin:
                mapView.zoomIn(true);
                break;
            case R.id.iv_zoomout:
                mapView.zoomOut(true);
                break;
            case R.id.btn_combo_sido:
                // The sido dialog gets the shared button so it can write the chosen name on it.
                showSidoDialog(ResponseData.decryptString(""), sidoNames, sidoButton);
                break;
            case R.id.btn_combo_gugun:
                // A gugun choice needs a sido first: when the sido button still shows the
                // placeholder or is blank, a toast is shown and no dialog opens.
                String sidoText = sidoButton.getText().toString().trim();

                if (QRResult.iIIiIIIIii("").equals(sidoText) || EMPTY_TEXT.equals(sidoText)) {
                    showToast(ResponseData.decryptString(""));
                    return;
                }
                showGugunDialog(QRResult.iIIiIIIIii(""), gugunNames[selectedSido], gugunButton);
                break;
            case R.id.iv_refresh:
                // Searches around whatever the map currently shows rather than the GPS position.
                refreshMapCenter();
                break;
            default:
                break;
        }
    }

    /**
     * Tapping a choice updates selectedSido at once, and Cancel restores the index saved on entry.
     * On confirm, for example choosing index 3, the button shows sidoNames[3], selectedGugun
     * resets to 0 and the gugun button text is reset, so the next gugun dialog opens gugunNames[3]
     * with its first entry checked.
     */
    private void showSidoDialog(String title, String[] options, final Button button) {
        final int originSido = selectedSido;

        AlertDialog.Builder builder = new AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Light_Dialog);
        builder.setTitle(title)
                .setSingleChoiceItems(options, selectedSido, (dialog, which) -> selectedSido = which)
                .setPositiveButton(ResponseData.decryptString(""), (dialog, which) -> {
                    button.setText(options[selectedSido]);
                    selectedGugun = 0;
                    gugunButton.setText(ResponseData.decryptString(""));
                })
                .setNegativeButton(QRResult.iIIiIIIIii(""), (dialog, which) -> selectedSido = originSido)
                .show();
    }

    /**
     * Works like showSidoDialog on selectedGugun but clears nothing on confirm; options is the row
     * of gugunNames for the current sido.
     */
    private void showGugunDialog(String title, String[] options, final Button button) {
        final int originGugun = selectedGugun;

        AlertDialog.Builder builder = new AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Light_Dialog);
        builder.setTitle(title)
                .setSingleChoiceItems(options, selectedGugun, (dialog, which) -> selectedGugun = which)
                .setPositiveButton(ResponseData.decryptString(""), (dialog, which) -> {
                    button.setText(options[selectedGugun]);
                })
                .setNegativeButton(QRResult.iIIiIIIIii(""), (dialog, which) -> selectedGugun = originGugun)
                .show();
    }

    /**
     * Copies the GPS position into the current coordinates when GpsInfo reports one; otherwise the
     * previous values stay and the user is offered the location screen. It does not start a
     * search.
     */
    private void updateLocation() {
        PLog.d(EMPTY_TEXT, ResponseData.decryptString(""));

        if (gpsInfo.isLocationAvailable()) {
            currentLatitude = gpsInfo.getLatitude();
            currentLongitude = gpsInfo.getLongitude();

            PLog.d(EMPTY_TEXT, QRResult.iIIiIIIIii("") + currentLatitude + ResponseData.decryptString("") + currentLongitude);
        } else {
            showLocationUnavailableDialog();
        }
    }

    /**
     * Unlike updateLocation, this first asks gpsInfo to refresh and shows no dialog when no fix is
     * available, so the last or default coordinates are used. It clears the markers and then
     * reuses onMapViewInitialized to recenter and search.
     */
    private void moveToMyLocation() {
        // 위치 업데이트
        gpsInfo.getLocation(); // location 값을 갱신
        if (gpsInfo.isLocationAvailable()) {
            currentLatitude = gpsInfo.getLatitude();
            currentLongitude = gpsInfo.getLongitude();
        }

        // 기존 마커 제거
        mapView.removeAllPOIItems();

        // 현재 위치에 맞는 REST API 호출 및 마커 표시
        onMapViewInitialized(mapView);
    }

    /**
     * Resets all five tabs to one color and then gives the selected tab its own color; the
     * argument must be a Button because of the cast.
     */
    private void updateTabColors(View selectedTab) {
        tab1.setTextColor(Color.parseColor(QRResult.iIIiIIIIii("")));
        tab2.setTextColor(Color.parseColor(ResponseData.decryptString("")));
        tab3.setTextColor(Color.parseColor(QRResult.iIIiIIIIii("")));
        tab4.setTextColor(Color.parseColor(ResponseData.decryptString("")));
        tab5.setTextColor(Color.parseColor(QRResult.iIIiIIIIii("")));

        ((Button) selectedTab).setTextColor(Color.parseColor(ResponseData.decryptString("")));
    }

    // 검색 결과를 마커로 표시
    private void displayMarkers(List<Item> items) {
        // Draws one marker per Item and grows markerBounds to cover every point so the camera can
        // then fit them all. It does not clear earlier markers; callers remove them first.
        MapPointBounds markerBounds = new MapPointBounds();

        for (int i = 0; i < items.size(); i++) {
            Item item = items.get(i);
            MapPOIItem marker = new MapPOIItem();

            marker.setItemName(item.title);
            // The tag is the list index, which is the key under which the item is stored in
            // itemsByTag at the end of this loop and looked up again by the balloon adapter.
            marker.setTag(i);
            // 마커의 위치 설정
            MapPoint markerPoint = MapPoint.mapPointWithGeoCoord(item.latitude, item.longitude);
            marker.setMapPoint(markerPoint);
            markerBounds.add(markerPoint);

            // 마커 커스터마이징
            marker.setMarkerType(MapPOIItem.MarkerType.CustomImage);
            marker.setSelectedMarkerType(MapPOIItem.MarkerType.CustomImage);

            // 마커 타입 결정 로직
            if ("".equals(item.facilityType) || "".equals(item.facilityType)) {
                marker.setCustomImageResourceId(R.drawable.ico_map_marker2);
                marker.setCustomSelectedImageResourceId(R.drawable.ico_map_marker1);
            } else {
                if ("".equals(item.facilityType)) {
                    marker.setCustomImageResourceId(R.drawable.ar_postbox);
                    marker.setCustomSelectedImageResourceId(R.drawable.ico_map_marker1);
                } else if ("".equals(item.facilityType)) {
                    marker.setCustomImageResourceId(R.drawable.ar_muin);
                    marker.setCustomSelectedImageResourceId(R.drawable.ico_map_marker1);
                } else if ("".equals(item.facilityType)) {
                    marker.setCustomImageResourceId(R.drawable.ar_atm);
                    marker.setCustomSelectedImageResourceId(R.drawable.ico_map_marker1);
                }
            }

            // Autoscale is off, and the anchor (0.5, 1.0) puts the image's bottom center on the
            // coordinate so the pin's tip marks the place.
            marker.setCustomImageAutoscale(false);
            marker.setCustomImageAnchor(0.5f, 1.0f);
            mapView.addPOIItem(marker);
            itemsByTag.put(marker.getTag(), item);
        }

        // 모든 마커가 보이도록 지도 이동 및 줌
        mapView.moveCamera(CameraUpdateFactory.newMapPointBounds(markerBounds));

        // getPOIItems returns every marker on the map, not only this batch. Selecting the first
        // one without animation opens its callout balloon.
        MapPOIItem[] markers = mapView.getPOIItems();
        if (markers.length > 0) {
            mapView.selectPOIItem(markers[0], false);
        }

        // With more than 30 markers, the bounds fit above is replaced by a fixed zoom level of 1.
        if (markers.length > 30) {
            mapView.setZoomLevel(1, true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        ImageButton backBtn = (ImageButton)findViewById(R.id.top_btn_back);
        TextView view = (TextView)findViewById(R.id.top_title_name);
        view.setText(QRResult.iIIiIIIIii(""));

        ((ImageButton) findViewById(R.id.top_btn_home)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                i.putExtra(GroupId.decodeString(""), InterfaceManager.xorDecode(""));
                setResult(Activity.RESULT_CANCELED,i);
                finish();
            }
        });

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                i.putExtra(ContactData.decodeString(""), PinPatternManagerNative.decryptString(""));
                setResult(Activity.RESULT_CANCELED,i);
                finish();
            }
        });
    }

    @Override
    public void onMapViewInitialized(MapView mapView) {
        // 초기 지도 설정 (현재 위치 또는 기본 위치)
        MapPoint centerPoint = MapPoint.mapPointWithGeoCoord(currentLatitude, currentLongitude);
        this.mapView.setMapCenterPointAndZoomLevel(centerPoint, 2, true);

        Searcher searcher = new Searcher();
        searcher.searchByAddress(getApplicationContext(),
                currentLatitude, currentLongitude,
                EMPTY_TEXT, searchValues[0], EMPTY_TEXT, EMPTY_TEXT,
                pageSize, "", "",
                new OnFinishSearchListener() {
                    @Override
                    public void onSearchFinished(List<Item> itemList, String unused) {
                        // An empty result keeps the map empty and shows a toast; a failed request
                        // shows a different toast.
                        if (itemList.size() > 0) {
                            displayMarkers(itemList);
                        } else {
                            showToast(XCSImportCertificate.iIIiIIIIii(""));
                        }
                    }

                    @Override
                    public void onSearchFailed() {
                        showToast(HttpConnections.decryptString((Object) ""));
                    }
                });
    }

    /**
     * The remaining map and POI callbacks are empty: moving, zooming or tapping the map never
     * starts a search, which only the refresh button, the tabs and the region search do.
     */
    @Override
    public void onMapViewCenterPointMoved(MapView mapView, MapPoint centerInScreen) {}

    @Override
    public void onMapViewZoomLevelChanged(MapView mapView, int zoomLevel) {}

    @Override
    public void onMapViewSingleTapped(MapView mapView, MapPoint tapposition) {}

    @Override
    public void onMapViewDoubleTapped(MapView mapView, MapPoint tapPoint) {}

    @Override
    public void onMapViewLongPressed(MapView mapView, MapPoint mapPoint) {}

    @Override
    public void onMapViewDragStarted(MapView mapView, MapPoint mapPoint) {}

    @Override
    public void onMapViewDragEnded(MapView mapView, MapPoint mapPoint) {}

    @Override
    public void onMapViewMoveFinished(MapView mapView, MapPoint mapPoint) {}

    @Override
    public void onPOIItemSelected(MapView mapView, MapPOIItem mapPOIItem) {}

    @Override
    @Deprecated
    public void onCalloutBalloonOfPOIItemTouched(MapView mapView, MapPOIItem mapPOIItem) {}

    @Override
    public void onCalloutBalloonOfPOIItemTouched(MapView mapView, MapPOIItem mapPOIItem, MapPOIItem.CalloutBalloonButtonType buttonType) {
        // 칼루트 터치 시 마커 선택 해제
        mapView.deselectPOIItem(mapPOIItem);
    }

    @Override
    public void onDraggablePOIItemMoved(MapView mapView, MapPOIItem mapPOIItem, MapPoint mapPoint) {}

    /**
     * Performs the one-time view setup after permission. Until it runs, the tab, button and
     * gpsInfo fields are null, so onClick and moveToMyLocation depend on it.
     */
    private void setupViews() {
        PLog.d(EMPTY_TEXT, ResponseData.decryptString(""));

        // 지도 이벤트 리스너 초기화
        mapView.setMapViewEventListener(this);
        mapView.setPOIItemEventListener(this);

        // HD 지도 타일 사용
        mapView.setHDMapTileEnabled(true);

        // 커스텀 칼루트 어댑터 설정
        mapView.setCalloutBalloonAdapter(new CustomCalloutBalloonAdapter());

        tab1 = (Button) findViewById(R.id.btn_tab1);
        tab2 = (Button) findViewById(R.id.btn_tab2);
        tab3 = (Button) findViewById(R.id.btn_tab3);
        tab4 = (Button) findViewById(R.id.btn_tab4);
        tab5 = (Button) findViewById(R.id.btn_tab5);

        tab1.setSelected(true);
        updateTabColors(tab1);

        listLayout = (RelativeLayout) findViewById(R.id.rl_list);

        sidoButton 	= (Button) findViewById(R.id.btn_combo_sido);
        gugunButton = (Button) findViewById(R.id.btn_combo_gugun);

        searchButton = (ImageButton) findViewById(R.id.btn_search2);
        // The region search checks that both pickers hold a real choice, then queries around the
        // current map center with the selected category and the sido and gugun indices.
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String sidoText = sidoButton.getText().toString().trim();
                if (ErrorResultParse.decodeString("").equals(sidoText) || EMPTY_TEXT.equals(sidoText)) {
                    showToast(HttpConnections.decryptString((Object) ""));
                    return;
                }
                String gugunText = gugunButton.getText().toString().trim();
                if (ErrorResultParse.decodeString("").equals(gugunText) || EMPTY_TEXT.equals(gugunText)) {
                    showToast(HttpConnections.decryptString((Object) ""));
                    return;
                }
                // The map center, not the GPS position, becomes the search origin; the current
                // coordinate fields are left unchanged.
                MapPoint.GeoCoordinate centerPoint = mapView.getMapCenterPoint().getMapPointGeoCoord();
                double latitude = centerPoint.latitude;
                double longitude = centerPoint.longitude;

                Searcher searcher = new Searcher();
                searcher.searchByAddress(getApplicationContext(),
                        latitude, longitude,
                        EMPTY_TEXT, searchValues[selectedCategory], String.valueOf(selectedSido), String.valueOf(selectedGugun),
                        pageSize, "", "",
                        new OnFinishSearchListener() {
                            @Override
                            public void onSearchFinished(List<Item> itemList, String jsonString) {
                                if (itemList.size() > 0) {
                                    // Posting through handler with zero delay moves the list
                                    // update onto the UI thread. Markers are not drawn here; the
                                    // list is filled from the raw JSON string, and itemList only
                                    // decides between the list and the toast.
                                    handler.postDelayed(new Runnable() {
                                        public void run() {
                                            listLayout.setVisibility(View.VISIBLE);

                                            JSONArray jsonArray = null;
                                            try {
                                                // If parsing fails, jsonArray stays null, and
                                                // populateList then catches the NullPointerException
                                                // and installs an empty adapter.
                                                jsonArray = new JSONArray(jsonString.toString());
                                            } catch (JSONException e) {
                                                PLog.e(InterfaceManager.xorDecode(""), ResponseData.decryptString(""));
                                            }
                                            populateList(jsonArray);
                                        }
                                    }, 0L);
                                } else {
                                    showToast(MapApiConst.decodeString(""));
                                }
                            }

                            @Override
                            public void onSearchFailed() {
                                showToast(Const.decryptString(""));
                            }
                        });
            }
        });

        // gpsInfo is created only here, so every use of it, including updateLocation just below,
        // must come after this line.
        gpsInfo = new GpsInfo(this);

        updateLocation();

        // Starts the pickers on the first sido and the first gugun of row 0, matching selectedSido
        // and selectedGugun at 0.
        sidoButton.setText(sidoNames[0]);
        gugunButton.setText(gugunNames[0][0]);

        PLog.d(EMPTY_TEXT, QRResult.iIIiIIIIii(""));
    }

    // 위치를 사용할 수 없을 때 표시하는 다이얼로그
    public void showLocationUnavailableDialog() {
        // Offers to open another screen via an intent action; on return, onActivityResult searches
        // again. Cancel only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Light_Dialog);
        builder.setTitle(ResponseData.decryptString(""));
        builder.setMessage(QRResult.iIIiIIIIii(""));

        // 확인 버튼: 화면을 띄우고 돌아오면 onActivityResult에서 처리
        builder.setPositiveButton(ResponseData.decryptString(""), (dialog, which) -> {
            // Started for a result so that onActivityResult sees REQUEST_CODE_LOCATION_CHECK when
            // the user comes back.
            startActivityForResult(new Intent(QRResult.iIIiIIIIii("")), REQUEST_CODE_LOCATION_CHECK);
        });

        // 취소 버튼 설정
        builder.setNegativeButton(QRResult.iIIiIIIIii(""), (dialog, which) -> {
            // 사용자가 취소한 경우
            dialog.cancel();
        });

        // 다이얼로그 표시
        builder.show();
    }

    // 위치 확인 요청에서 돌아오면 내 위치로 다시 검색
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 요청 코드 확인
        if (requestCode == REQUEST_CODE_LOCATION_CHECK) {
            // The result code is not checked: returning from that screen in any way shows the
            // toast and retries from the GPS position.
            Toast.makeText(this, ResponseData.decryptString(""), Toast.LENGTH_LONG).show();
            moveToMyLocation();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void refreshMapCenter() {
        // Takes the map's visible center as the new current position, so a later
        // onMapViewInitialized call, including ones made by moveToMyLocation without a fix,
        // searches there.
        MapPoint.GeoCoordinate centerPoint = mapView.getMapCenterPoint().getMapPointGeoCoord();
        currentLatitude = centerPoint.latitude;
        currentLongitude = centerPoint.longitude;

        // 기존 마커 제거
        mapView.removeAllPOIItems();

        // 현재 지도의 중심 좌표로 API 호출
        onMapViewInitialized(mapView);
    }

    /**
     * Records the category so the region search reuses it, then searches around the map center
     * without a region filter.
     */
    private void searchByCategory(int category) {
        MapPoint.GeoCoordinate centerPoint = mapView.getMapCenterPoint().getMapPointGeoCoord();
        double latitude = centerPoint.latitude;
        double longitude = centerPoint.longitude;
        selectedCategory = category;

        Searcher searcher = new Searcher();
        searcher.searchByAddress(getApplicationContext(),
                latitude, longitude,
                EMPTY_TEXT, searchValues[selectedCategory], EMPTY_TEXT, EMPTY_TEXT,
                pageSize, "", "",
                new OnFinishSearchListener() {
                    @Override
                    public void onSearchFinished(List<Item> itemList, String unused) {
                        // Markers are cleared only once results arrive, so a failed request leaves
                        // the previous markers on the map.
                        mapView.removeAllPOIItems(); // 기존 마커 제거
                        if (itemList.size() > 0) {
                            displayMarkers(itemList);
                        } else {
                            showToast(Const.decryptString(""));
                        }
                    }

                    @Override
                    public void onSearchFailed() {
                        showToast(PrefUtil.decryptString(""));
                    }
                });
    }

    /**
     * Shows the toast through runOnUiThread, so search callbacks can call it whatever thread they
     * run on.
     */
    private void showToast(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(SdEpostFinder.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Builds type 1 ListItems from the array and shows or hides the no-content label. A null array
     * throws at length() before the label changes; the exception is caught and the list is still
     * given an empty adapter.
     */
    private void populateList(JSONArray jsonArray){
        items = new ArrayList<ListItem>();
        TextView t = (TextView) findViewById(R.id.s_nocontent);
        try{
            if(jsonArray.length() == 0){
                t.setVisibility(View.VISIBLE);
            }else{
                t.setVisibility(View.GONE);
                for(int i=0; i < jsonArray.length(); i++){
                    // Each JSON object becomes one row with eight string fields read by key
                    // through getJsonString, so a missing key gives EMPTY_TEXT instead of an
                    // exception.
                    items.add(new ListItem(1,
                            getJsonString(jsonArray.getJSONObject(i), ResponseData.decryptString("")),
                            getJsonString(jsonArray.getJSONObject(i), QRResult.iIIiIIIIii("")),
                            getJsonString(jsonArray.getJSONObject(i), ResponseData.decryptString("")),
                            getJsonString(jsonArray.getJSONObject(i), QRResult.iIIiIIIIii("")),
                            getJsonString(jsonArray.getJSONObject(i), ResponseData.decryptString("")),
                            getJsonString(jsonArray.getJSONObject(i), QRResult.iIIiIIIIii("")),
                            getJsonString(jsonArray.getJSONObject(i), ResponseData.decryptString("")),
                            getJsonString(jsonArray.getJSONObject(i), QRResult.iIIiIIIIii("")))
                            );
                }
            }
        }catch(JSONException e){
            PLog.e(EMPTY_TEXT, ResponseData.decryptString(""));
        }catch(NullPointerException e){
            PLog.e(EMPTY_TEXT, QRResult.iIIiIIIIii(""));
        }

        // Each call creates a new adapter and attaches it to the ListView, so the rows always
        // reflect only the latest search.
        adapter = new MultiAdapter(SdEpostFinder.this, items);

        listview = (ListView) findViewById(R.id.listview);
        listview.setDividerHeight(0);
        listview.setCacheColorHint(Color.TRANSPARENT);
        listview.setFadingEdgeLength(0);
        listview.setAdapter(adapter);
    }

    public void onBackPressed() {
        super.onBackPressed();
        Intent i = new Intent();
        i.putExtra(QRResult.iIIiIIIIii(""), ResponseData.decryptString(""));
        setResult(Activity.RESULT_CANCELED,i);
        finish();
    }

    /**
     * One list row. Coordinates are kept as the raw strings from JSON and parsed only when the row
     * is tapped.
     */
    class ListItem {
        private final int type;
        private final String title;
        private final String address;
        private final String memo;
        private final String latitude;
        private final String longitude;
        private final String phone;
        private final String code;
        private final String extra;

        public ListItem(int type, String title, String address, String memo, String latitude, String longitude, String phone, String code, String extra) {
            this.type = type;
            this.title = title;
            this.address = address;
            this.memo = memo;
            this.latitude = latitude;
            this.longitude = longitude;
            this.phone = phone;
            this.code = code;
            this.extra = extra;
        }

        public int getType(){
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getAddress() {
            return address;
        }

        public String getMemo() {
            return memo;
        }

        /**
         * Parses on every call; an empty or non-numeric string throws NumberFormatException, and a
         * null one throws NullPointerException.
         */
        public double getLatitude() {
            return Double.parseDouble(latitude);
        }

        public double getLongitude() {
            return Double.parseDouble(longitude);
        }

        public String getPhone(){
            return phone;
        }

        public String getCode(){
            return code;
        }

        public String getExtra(){
            return extra;
        }
    }

    /**
     * Returns the trimmed value when the key exists, and EMPTY_TEXT when it is missing or reading
     * it throws JSONException, so callers never receive null from it.
     */
    public String getJsonString(JSONObject jsonObj, String name){

        try{
            if(jsonObj.has(name)){
                return jsonObj.getString(name).toString().trim();
            }
        } catch (JSONException e) {
            PLog.e(ResponseData.decryptString(""), QRResult.iIIiIIIIii(""));
        }

        return EMPTY_TEXT;
    }

    /**
     * Adapter over the rows from populateList. Each row opens on the map when tapped, and its
     * arrow button shows pressed while the row is touched.
     */
    class MultiAdapter extends BaseAdapter {
        private final ArrayList<ListItem> items;
        private final LayoutInflater inflater;
        private final Context context;

        public MultiAdapter(Context context, ArrayList<ListItem> items) {
            this.inflater = (LayoutInflater) context.getSystemService(HttpGetStringThread.decrypt(""));
            this.items = items;
            this.context = context;
        }

        public String getTitle(int position){
            return items.get(position).getTitle();
        }

        public String getAddress(int position){
            return items.get(position).getAddress();
        }

        public int getCount(){
            return items.size();
        }

        public ListItem getItem(int position){
            return items.get(position);
        }

        public long getItemId(int position){
            return position;
        }

        /**
         * getItemViewType returns ListItem.type, and ListView requires it to be below this count,
         * so types must stay in 0 to 3; populateList uses only 1.
         */
        public int getViewTypeCount(){
            return 4;
        }

        public int getItemViewType(int position){
            return items.get(position).getType();
        }

        /**
         * convertView is ignored, so each call inflates a new row, and the layout chosen by view
         * type must contain the title, address, arrow and ll_list views looked up below.
         */
        public View getView(final int position, View convertView, final ViewGroup parent){
            View view = null;
            String title = getTitle(position);

            int viewType = getItemViewType(position);

            switch(viewType){
                case 1:
                    view = inflater.inflate(R.layout.epost_finder_list_view, parent, false);

                    break;
                default:
                    view = inflater.inflate(0, parent, false);
                    break;
            }

            TextView tTitle = (TextView) view.findViewById(R.id.tv_post_title);
            tTitle.setText(title);

            TextView tInfo = (TextView) view.findViewById(R.id.tv_post_addr);
            tInfo.setText(getAddress(position));

            final ImageButton ab = (ImageButton) view.findViewById(R.id.btn_arrow);

            final LinearLayout ll = (LinearLayout)view.findViewById(R.id.ll_list);
            ll.setTag(position);

            // Tapping a row hides the list, clears the markers and rebuilds an Item from the row
            // so displayMarkers can show it as a single, selected place.
            ll.setOnClickListener((v) -> {
                listLayout.setVisibility(View.GONE);
                mapView.removeAllPOIItems();

                List<Item> tempList = new ArrayList<>();

                Item newItem = new Item();

                try {
                    newItem.title = items.get(position).getTitle();  // 타이틀
                    newItem.imageUrl = EMPTY_TEXT;
                    newItem.address = items.get(position).getAddress();  // 주소
                    newItem.newAddress = EMPTY_TEXT;
                    newItem.zipcode = EMPTY_TEXT;
                    // The row fields map across by position rather than by name: memo goes to
                    // Item.phone, phone to facilityType, and code to both time fields, which are
                    // the fields the balloon adapter and the marker image logic read.
                    newItem.phone = items.get(position).getMemo();
                    newItem.category = EMPTY_TEXT;
                    // getLatitude and getLongitude parse strings here, so this is where a
                    // malformed coordinate fails.
                    newItem.latitude = items.get(position).getLatitude();  // 위도
                    newItem.longitude = items.get(position).getLongitude();  // 경도
                    newItem.distance = (double) 0.00;
                    newItem.direction = EMPTY_TEXT;
                    newItem.id = EMPTY_TEXT;
                    newItem.placeUrl = EMPTY_TEXT;
                    newItem.addressBCode = EMPTY_TEXT;
                    newItem.facilityType = items.get(position).getPhone();
                    newItem.postTime = items.get(position).getCode();
                    newItem.financeTime = items.get(position).getCode();

                    tempList.add(newItem);
                } catch (NullPointerException e) {
                    PLog.e(EMPTY_TEXT, ContactId.decodeString(""));
                }

                tempList.add(newItem);
                displayMarkers(tempList);
            });

            // Returning false leaves the touch to the row, so its click listener still fires; this
            // only copies the pressed state onto the arrow button, clearing it on UP or CANCEL.
            ll.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if(motionEvent.getAction() == MotionEvent.ACTION_DOWN){ab.setPressed(true);}
                    if(motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL){ab.setPressed(false);}
                    return false;
                }
            });

            return view;
        }
    }

    /**
     * Renders the callout for a marker by looking up its Item in itemsByTag. One inflated view is
     * filled again for each marker rather than creating a new one.
     */
    class CustomCalloutBalloonAdapter implements CalloutBalloonAdapter {
        private final View balloonView;

        CustomCalloutBalloonAdapter() {
            // Inflated once with no parent, when setupViews creates the adapter; every balloon
            // reuses this view.
            balloonView = getLayoutInflater().inflate(R.layout.custom_callout_balloon, null);
        }

        @Override
        public View getCalloutBalloon(MapPOIItem poiItem) {
            // Returning null for an unknown tag or a null item makes the map show no custom
            // balloon.
            if (poiItem == null) return null;

            // 태그로 항목 가져오기
            Item item = itemsByTag.get(poiItem.getTag());
            if (item == null) return null; // 실패 시 null 반환

            // 텍스트 뷰에 항목 정보 설정
            ((TextView) balloonView.findViewById(R.id.tv_title)).setText(item.title);
            ((TextView) balloonView.findViewById(R.id.tv_addr)).setText(item.address);

            // Item.phone holds the row's memo when the item came from the list, and an empty value
            // hides the line.
            String memo = item.phone;
            TextView tvCall = ((TextView) balloonView.findViewById(R.id.tv_call));
            if (EMPTY_TEXT.equals(memo)) {
                tvCall.setVisibility(View.GONE);
            } else {
                tvCall.setVisibility(View.VISIBLE);
                tvCall.setText(memo);
            }

            String ptime = item.postTime;
            TextView tvPTime = ((TextView) balloonView.findViewById(R.id.tv_post_time));
            if (EMPTY_TEXT.equals(ptime)) {
                tvPTime.setVisibility(View.GONE);
            } else {
                tvPTime.setVisibility(View.VISIBLE);
                try {
                    // The time is split into pieces and re-joined from the first four with fixed
                    // separators. If fewer than four pieces come back, the exception is caught and
                    // ptime keeps its original text; pieces beyond four are dropped.
                    String[] pstime = ptime.split(ErrorResultParse.decodeString(""));
                    ptime = pstime[0] + FingerManager.decodeText((Object) "") + pstime[1] + ErrorResultParse.decodeString("") + pstime[2] + FingerManager.decodeText((Object) "") + pstime[3];
                } catch (NullPointerException e) {
                    PLog.e(EMPTY_TEXT, ErrorResultParse.decodeString(""));
                } catch (ArrayIndexOutOfBoundsException e) {
                    PLog.e(EMPTY_TEXT, FingerManager.decodeText((Object) ""));
                }

                // Whether reformatted or left as it was, the time is shown after a fixed prefix.
                String pTimeStr = String.valueOf(ptime);
                tvPTime.setText(ErrorResultParse.decodeString("") + pTimeStr);
            }

            String ftime = item.financeTime;
            TextView tvFTime = ((TextView) balloonView.findViewById(R.id.tv_finance_time));
            if (EMPTY_TEXT.equals(ftime)) {
                tvFTime.setVisibility(View.GONE);
            } else {
                tvFTime.setVisibility(View.VISIBLE);
                try {
                    // Same four-piece reformatting as the post time, with the separators in the
                    // opposite order; a short split likewise falls back to the unformatted text.
                    String[] fstime = ftime.split(FingerManager.decodeText((Object) ""));
                    ftime = fstime[0] + ErrorResultParse.decodeString("") + fstime[1] + FingerManager.decodeText((Object) "") + fstime[2] + ErrorResultParse.decodeString("") + fstime[3];
                } catch (NullPointerException e) {
                    PLog.e(EMPTY_TEXT, FingerManager.decodeText((Object) ""));
                } catch (ArrayIndexOutOfBoundsException e) {
                    PLog.e(EMPTY_TEXT, ErrorResultParse.decodeString(""));
                }

                String fTimeStr = String.valueOf(ftime);
                tvFTime.setText(FingerManager.decodeText((Object) "") + fTimeStr);
            }

            return balloonView;
        }

        @Override
        public View getPressedCalloutBalloon(MapPOIItem poiItem) {
            return null;
        }
    }
}
