/*
 * Shows nearby people on a radar screen: once the views are laid out it measures the container,
 * asks for a position by IP and from the device location providers, enters the radar once with the
 * first usable coordinates, and then reports the coordinates again on later location updates and
 * every minute from a timer. Contacts that arrive through showContacts or a local broadcast become
 * inflated item views at random spots that avoid the center avatar and earlier items, with at most
 * ten shown. The contacts list and the container children after the initial ones are kept in the
 * same order, so a contact's list index plus initClildCount finds its view. The broadcast
 * receivers use that mapping to change flags or names, or to remove a view. isCanceled is set by
 * finish and onDestroy and stops delayed calls from starting work on a closing screen.
 */
package me.torrenor.mobilecg.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.MarginLayoutParamsCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.actions.RadarAction;
import me.torrenor.mobilecg.actions.SystemActions;
import me.torrenor.mobilecg.actions.interfaces.IRadarAction;
import me.torrenor.mobilecg.actions.interfaces.ISystemActions;
import me.torrenor.mobilecg.constant.ImageLoadType;
import me.torrenor.mobilecg.constant.ReqCode;
import me.torrenor.mobilecg.constant.SettingType;
import me.torrenor.mobilecg.database.entity.ContactType;
import me.torrenor.mobilecg.database.entity.DuduContact;
import me.torrenor.mobilecg.handler.DBHandler;
import me.torrenor.mobilecg.handler.UserHandler;
import me.torrenor.mobilecg.handler.interfaces.IDBHandler;
import me.torrenor.mobilecg.handler.interfaces.IUserHandler;
import me.torrenor.mobilecg.util.ContactInfoUtils;
import me.torrenor.mobilecg.util.FaceUtils;
import me.torrenor.mobilecg.util.Utils;
import me.torrenor.mobilecg.util.interfaces.IContactInfoUtils;
import me.torrenor.mobilecg.util.interfaces.IFaceUtils;
import me.torrenor.mobilecg.views.CGImageView;
import me.torrenor.mobilecg.views.CallingRippleView;
import me.torrenor.mobilecg.views.IconFontTextView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.Receiver;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewInterfaceMethod;

@SuppressLint("Registered")
@EActivity(R.layout.activity_find_radar)
public class FindRadarActivity extends BaseActivity {

    /**
     * Upper limit on radar items; addRandomView ignores new contacts once the list holds this
     * many.
     */
    private static final int MAX_COUNT = 10;
    /**
     * One minute in milliseconds, used as both the first delay and the period of the keep-alive
     * timer.
     */
    private static final long KEEP_ALIVE_TIME = 60 * 1000;
    @App
    MainApp app;
    @Bean(FaceUtils.class)
    IFaceUtils faceUtils;
    @Bean(UserHandler.class)
    IUserHandler userHandler;
    @Bean(ContactInfoUtils.class)
    IContactInfoUtils contactInfoUtils;
    @Bean(DBHandler.class)
    IDBHandler dbHandler;
    @Bean(RadarAction.class)
    IRadarAction radarAction;
    @Bean(SystemActions.class)
    ISystemActions systemAction;
    @SystemService
    LocationManager locationManager;
    @ViewById(R.id.iv_bg_avatar)
    CGImageView ivBgAvatar;
    @ViewById(R.id.img_avatar_center)
    CGImageView imgAvatarCenter;
    @ViewById(R.id.relative_content)
    RelativeLayout relativeContent;
    @ViewById(R.id.ripple_radar)
    CallingRippleView rippleRadar;
    /**
     * Flag view of the item tapped last, so a result coming back from the contact page can mark
     * that same item as sent.
     */
    private IconFontTextView imgFlagClicked;
    private FragmentManager fm;
    /**
     * Number of children the container holds before any radar item is added; radar item i sits at
     * child index initClildCount + i.
     */
    private int initClildCount = 0;
    // views properties
    private LayoutInflater layoutInflater;
    /**
     * Occupied areas that a new item's corners must not fall into; it starts with the center
     * avatar and grows with each placed item.
     */
    private List<Rect> rects;
    /**
     * pItem is the item size in pixels; pContainer is the exclusive range for an item's top-left
     * corner, which keeps the whole item inside the container.
     */
    private Point pItem, pContainer;
    private int itemW = 0, itemH = 0;
    private Random random;
    private List<DuduContact> contacts;

    /**
     * Zero here means no position yet, and initLocation only enters the radar when both stored
     * values are non-zero.
     */
    private double lat = 0, lon = 0;
    private Location location;
    private boolean isShowDetail = false;
    /**
     * Becomes true on the first getRadarLocationContacts call; after that, location updates only
     * send keep-alive reports.
     */
    private boolean isEnterRadar = false;
    /**
     * Guards getContainerSize so the center rectangle is added to rects only once.
     */
    private boolean isCenterAdded = false;
    /**
     * Set by finish and onDestroy; the delayed UI-thread methods check it before doing any work.
     */
    private boolean isCanceled = false;

    private Timer keepAliveTimer;

    @AfterViews
    void afterViews() {
        setDefaultStatusBarColor();
        rippleRadar.setCircleLine(true);
        layoutInflater = LayoutInflater.from(context);
        random = new Random();
        rects = new ArrayList<Rect>();
        contacts = new ArrayList<DuduContact>();
        // Dimension resources are converted to pixels because the layout margins and the random
        // positions below work in pixels.
        itemW = app.getPxFromDp(R.dimen.find_radar_item_w);
        itemH = app.getPxFromDp(R.dimen.find_radar_item_h);
        pItem = new Point(itemW, itemH);
        // Taken before any radar item is added, so it counts only the views from the layout file.
        initClildCount = relativeContent.getChildCount();
        fm = getSupportFragmentManager();
        fillUserInfo();
        initAvatarImage();
        // Runs 200 ms later, after the container has had a chance to be measured; an immediate
        // read could return zero sizes.
        delayToGetContainerSize();
        // Each layout pass gives the ripple a height of half the container; getContainerSize does
        // nothing after its first successful call.
        relativeContent.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                getContainerSize();
                rippleRadar.setH((bottom - top) / 2);
            }
        });
        delayToKeepAliveFirstTime();
    }

    /**
     * 定位信号量每分钟会过期，需要再进入页面后立即定位并获得结果，同时开启定时器，每分钟重新定位
     */
    @UiThread(delay = 2000)
    void delayToKeepAliveFirstTime() {
        // The delayed call can fire after finish() or onDestroy(), so isCanceled stops the timer
        // from being created for a closing or destroyed screen.
        if (!isCanceled) {
            // The first report goes out right away, and the timer then repeats it every
            // KEEP_ALIVE_TIME, first one minute later.
            keepRadarAlive();
            keepAliveTimer = new Timer();
            // TimerTask runs on the Timer's own background thread, not the UI thread;
            // keepRadarAlive only reads fields and calls the radar action.
            keepAliveTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    keepRadarAlive();
                }
            }, KEEP_ALIVE_TIME, KEEP_ALIVE_TIME);
        }
    }

    /**
     * Get Location Info
     */
    private void initLocation() {
        try {
            // Zero minimum time and distance ask each provider for every update it produces; all
            // three feed the same listener, which saves the position and calls
            // getRadarLocationContacts.
            locationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 0, 0, locationListener);
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
            // The passive last-known fix lets a previous position be used before any new update
            // arrives.
            location = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
        } catch (Exception e) {
            // Failures are logged and swallowed, so the stored coordinates below can still be
            // used.
            Utils.debug("requestLocationUpdates error : " + e.getMessage());
            e.printStackTrace();
        }
        if (location != null) {
            lat = location.getLatitude();
            lon = location.getLongitude();
            saveLocationIntoSP(lat, lon, "");
        }
        // Coordinates are read back from the stored config rather than kept from the fix above, so
        // a position saved earlier, by an IP lookup or a past session, also counts. They come back
        // as floats because saveLocationIntoSP stores them that way.
        lat = configHandler.getLocationLat();
        lon = configHandler.getLocationLon();
        if (lat != 0 && lon != 0) {
            getRadarLocationContacts();
        }
    }

    /**
     * Request the location by IP; the result arrives in responseOfGetLocation
     */
    private void getLocationByIP() {
        // The result arrives later through responseOfGetLocation.
        systemAction.getLocation();
    }

    @UiThread
    @ViewInterfaceMethod
    public void responseOfGetLocation(double lat_, double lon_) {
        Utils.debug("Get Location By IP : " + lat_ + ", " + lon_);
        // The IP result overwrites lat and lon whatever their current values are, and it goes
        // through the same save and radar path as a device fix.
        lat = lat_;
        lon = lon_;
        saveLocationIntoSP(lat_, lon_, "");
        getRadarLocationContacts();
    }

    @UiThread(delay = 200)
    void delayToGetContainerSize() {
        if (isCanceled) return;
        // Order matters here: pContainer and the center rectangle must exist before any contact
        // the radar returns can be placed.
        getContainerSize();
        getLocationByIP();
        initLocation();
    }

    /**
     * Get the final size of the container
     */
    private void getContainerSize() {
        // Only the first call measures. For example, a 1080x1600 container with a 200x240 item and
        // a 300 px avatar gives pContainer (880, 1360) and a center rectangle of (390, 650, 690,
        // 950).
        if (!isCenterAdded) {
            int myW = app.getPxFromDp(R.dimen.find_radar_avatar_my_w);
            int width = relativeContent.getWidth();
            int height = relativeContent.getHeight();
            // Subtracting the item size keeps a random top-left corner far enough from the right
            // and bottom edges for the whole item to fit.
            pContainer = new Point(width - itemW, height - itemH);
            int l = (width - myW) / 2;
            int t = (height - myW) / 2;
            rects.add(new Rect(l, t, l + myW, t + myW));
            isCenterAdded = true;
        }
    }

    private LocationListener locationListener = new LocationListener() {

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
            Utils.debug("Location onProviderEnabled : " + provider);
        }

        @Override
        public void onProviderDisabled(String provider) {
            Utils.debug("Location onProviderDisabled : " + provider);
        }

        @Override
        public void onLocationChanged(Location location_) {
            // Every provider update replaces the coordinates, so the most recent fix from any
            // provider is the one reported.
            lat = location_.getLatitude();
            lon = location_.getLongitude();
            Utils.debug("Location onLocationChanged : " + lat + ", " + lon);
            Utils.debug("Location : " + location_.getProvider() + ", " + location_.getAccuracy());
            saveLocationIntoSP(lat, lon, "");
            getRadarLocationContacts();
        }
    };

    private void saveLocationIntoSP(double lat_, double lon_, String strLocation) {
        // The cast to float keeps about seven significant digits, and these are the values
        // initLocation reads back.
        configHandler.putLocation((float)lat_, (float)lon_, strLocation);
    }

    /**
     * 定位信号量每分钟会过期，需要再进入页面后立即定位并且每分钟重新定位一次(上报本地存储的经纬度)
     */
    private void keepRadarAlive() {
        Utils.debug("Location Keep Radar Alive. lat : " + lat + ", lon : " + lon);
        // Nothing is sent until enterRadarLocation has been called once.
        if (isEnterRadar) {
            radarAction.keepRadarLoationAlive(lat, lon);
        }

    }

    /**
     * Enter the radar only once; later calls just keep it alive
     */
    private void getRadarLocationContacts() {
        // Every position source ends here, so the first one to arrive enters the radar and the
        // rest only refresh it.
        if (isEnterRadar) {
            keepRadarAlive();
        } else {
            Utils.debug("Location is : " + lat + ", " + lon);
            // The flag is set before the enter call, so another location arriving meanwhile is
            // treated as a keep-alive.
            isEnterRadar = true;
            radarAction.enterRadarLocation(lat, lon);
        }
    }

    /**
     * New Contact Receiver
     */
    @Receiver(actions = "me.torrenor.mobilecg_new_contact_request_change",
            local = true)
    void newQuestReceiver(Intent intent) {
        String uid = intent.getStringExtra("from");
        Utils.debug("requestReceiver uid : " + uid);
        if (!Utils.isNull(uid)) {
            // p is an index into contacts; adding initClildCount turns it into the matching child
            // index of the container.
            int p = getContactPosition(uid);
            Utils.debug("initClildCount : " + initClildCount + ", p : " + p);
            if (p != -1) {
                addHiFlagOnRadar(initClildCount + p);
            }
        }
    }

    /**
     * Update Contact Receiver
     */
    @Receiver(actions = "me.torrenor.mobilecg_contact_delete_one",
            local = true)
    void contactRefreshReceiver(Intent intent) {
        String uid = intent.getStringExtra("from");
        if (!Utils.isNull(uid)) {
            int p = getContactPosition(uid);
            Utils.debug("initClildCount : " + initClildCount + ", p : " + p);
            if (p != -1) {
                // The stored record decides the mark. If there is no record the flag is hidden, a
                // valid friend gets the checked mark, and a blacklisted contact is taken off the
                // radar.
                DuduContact dbContact = userHandler.getUserInfo(uid);
                if (dbContact == null) {
                    hideImageFlag(initClildCount + p);
                } else {
                    if (dbContact.isValidDuduFriend()) {
                        addAddFlagOnRadar(initClildCount + p);
                    } else if (SettingType.isBlack(dbContact.getSetting())) {
                        // The list entry and the view are removed together, so the list indexes
                        // and the child indexes after initClildCount stay aligned for the later
                        // items.
                        contacts.remove(p);
                        removeContactView(initClildCount + p);
                    }
                }
            }
        }
    }

    /**
     * Hide Image Flag on Radar
     */
    private void hideImageFlag(int p) {
        View view = relativeContent.getChildAt(p);
        if (view == null) {
            Utils.debug("hideImageFlag View is null.");
        } else {
            IconFontTextView img_flag = (IconFontTextView)view
                    .findViewById(R.id.img_flag);
            img_flag.setVisibility(View.GONE);
        }
    }

    /**
     * Add Friend Sucess Receiver
     */
    @Receiver(actions = "me.torrenor.mobilecg_add_friend_success",
            local = true)
    void addSuccessReceiver(Intent intent) {
        String uid = intent.getStringExtra("from");
        Utils.debug("requestReceiver uid : " + uid);
        if (!Utils.isNull(uid)) {
            int p = getContactPosition(uid);
            Utils.debug("initClildCount : " + initClildCount + ", p : " + p);
            if (p != -1) {
                DuduContact dbContact = userHandler.getUserInfo(uid);
                // The checked flag is set even when dbContact is null; updateFriendNicknameOnRadar
                // skips the name change in that case.
                addAddFlagOnRadar(initClildCount + p);
                updateFriendNicknameOnRadar(initClildCount + p, dbContact);
            }
        }
    }

    /**
     * Add Hi Flag On Radar
     */
    private void addHiFlagOnRadar(int p) {
        View view = relativeContent.getChildAt(p);
        if (view == null) {
            Utils.debug("addHiFlagOnRadar View is null.");
        } else {
            IconFontTextView img_flag = (IconFontTextView)view
                    .findViewById(R.id.img_flag);
            img_flag.setText(R.string.font_img_radar_hi);
            img_flag.setBackgroundResource(R.drawable.shape_font_background_green);
            img_flag.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Add Checked Flag On Radar
     */
    private void addAddFlagOnRadar(int p) {
        View view = relativeContent.getChildAt(p);
        if (view == null) {
            Utils.debug("addAddFlagOnRadar View is null.");
        } else {
            IconFontTextView img_flag = (IconFontTextView)view
                    .findViewById(R.id.img_flag);
            img_flag.setText(R.string.font_img_checked);
            img_flag.setBackgroundResource(R.drawable.shape_font_background_green);
            img_flag.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Update every contact info
     */
    private void updateFriendNicknameOnRadar(int p, DuduContact contact) {
        View view = relativeContent.getChildAt(p);
        if (view != null && contact != null) {
            TextView txt = (TextView)view
                    .findViewById(R.id.txt_name);
            // The name goes through faceUtils so that any face codes in it are shown as images in
            // the TextView.
            txt.setText(faceUtils.getFaceTextImage(contact.getShowName(), txt));
        } else {
            Utils.debug("updateFriendNicknameOnRadar View is null.");
        }
    }

    /**
     * Remove contact view from radar
     */
    private void removeContactView(int p) {
        View view = relativeContent.getChildAt(p);
        if (view == null) {
            Utils.debug("removeContactView View is null.");
        } else {
            // Removal moves every later child down by one index, the same shift contacts.remove
            // makes in the list.
            relativeContent.removeViewAt(p);
        }
    }

    /**
     * Radar Location Update Receiver
     */
    @Receiver(actions = "me.torrenor.mobilecg_upate_radar_location",
            local = true)
    void updateReceiver(Intent intent) {
        DuduContact contact = (DuduContact)intent
                .getSerializableExtra("dudu_contact");
        // Only a serialized DuduContact extra under this key is accepted; anything else is
        // ignored.
        if (contact != null) {
            addRandomView(contact);
        }
    }

    /**
     * add Random Views
     */
    private void addRandomView(DuduContact contact) {
        if (contact != null) {
            // Blacklisted contacts are never shown, and a contact already on the radar (matched by
            // uid) or arriving once ten are shown is dropped without notice.
            if (SettingType.isBlack(contact.getSetting())) {
                Utils.debug("contact in black list, don't add it: " + contact.getShowName());
            }  else if (contacts.size() < MAX_COUNT && getContactPosition(contact.getDuduUid()) == -1) {
                DuduContact duduContact = dbHandler.getDuduContact(contact.getDuduUid());
                if (duduContact != null) {
                    // The stored person type, when there is one, replaces the incoming one so the
                    // flag shows the local request state.
                    contact.setPersonType(duduContact.getPersonType());
                }
                View view = getRadarItemView(contact);
                Point p = getValidPoint();
                if (p == null) {
                    Utils.debug("Add ItemView Point is null.");
                } else {
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(pItem.x,
                            pItem.y);
                    // The position is set as start and top margins inside the RelativeLayout,
                    // measured from the container's start and top edges.
                    MarginLayoutParamsCompat.setMarginStart(lp, p.x);
                    lp.topMargin = p.y;
                    // The contact is added to the list before the view is added to the container,
                    // so both land at the same index.
                    contacts.add(contact);
                    relativeContent.addView(view, lp);
                    // The delay grows with the count, so items fade in one after another: the
                    // first after 0 ms, the third after 200 ms.
                    new Handler().postDelayed(() -> {
                        view.setAlpha(1f);
                        animteToShow(view);
                    }, (contacts.size() - 1) * 100);
                }
            }
        }
    }

    /**
     * Position of the contact on the radar, or -1 if it isn't shown.
     */
    private int getContactPosition(String uid) {
        int i = -1;
        if (!Utils.isNull(uid)) {
            for (int p = 0; p < contacts.size(); p++) {
                // Compares by Dudu uid and returns the first match; the first argument of equals
                // comes from a contact already placed on the radar.
                if (contacts.get(p).getDuduUid().equals(uid)) {
                    i = p;
                    break;
                }
            }
        }
        return i;
    }

    /**
     * animte To Show
     */
    private void animteToShow(View view) {
        // Each item grows from half size to full size over 200 ms, and the overshoot interpolator
        // makes it swell past full size briefly before it settles.
        float sS = 0.5f, sE = 1.0f;
        AnimatorSet set = new AnimatorSet();
        set.setDuration(200);
        set.setInterpolator(new OvershootInterpolator());
        set.playTogether(
                ObjectAnimator.ofFloat(view, "scaleX", new float[]{sS, sE}),
                ObjectAnimator.ofFloat(view, "scaleY", new float[]{sS, sE}));
        set.start();
    }

    /**
     * Random position whose item corners don't fall into an occupied area, or null.
     */
    private Point getValidPoint() {
        Point p = null;
        // At most 1000 random tries are made; it returns null if none passes, or if getRandomPoint
        // keeps returning null because the container has not been measured.
        for (int i = 0; i < 1000; i++) {
            p = getRandomPoint();
            if (p != null) {
                // Only the four corners of the candidate item are tested; Rect.contains counts the
                // left and top edges as inside but not the right and bottom edges.
                List<Point> points = new ArrayList<Point>();
                points.add(p);
                points.add(new Point(p.x + pItem.x, p.y));
                points.add(new Point(p.x + pItem.x, p.y + pItem.y));
                points.add(new Point(p.x, p.y + pItem.y));
                boolean isValid = true;
                for (Point point : points) {
                    for (Rect rect : rects) {
                        if (rect.contains(point.x, point.y)) {
                            isValid = false;
                            break;
                        }
                    }
                    if (!isValid) {
                        break;
                    }
                }
                if (isValid) {
                    // The accepted area is recorded, so later items are kept off this one.
                    rects.add(new Rect(p.x, p.y, p.x + pItem.x, p.y + pItem.y));
                    break;
                }
                p = null;
            }
        }
        return p;
    }

    /**
     * Get random points
     */
    private Point getRandomPoint() {
        Point point = null;
        if (pContainer != null) {
            // getContainerSize only measures again while the center rectangle has not been added;
            // after that, pContainer keeps its first values.
            if (pContainer.x <= 0 || pContainer.y <= 0 || !isCenterAdded) {
                getContainerSize();
            }
            if (pContainer.x > 0 && pContainer.y > 0) {
                // nextInt needs a positive bound, which is why both sizes are checked right above;
                // values fall in 0 to size minus one.
                point = new Point(random.nextInt(pContainer.x), random
                        .nextInt(pContainer.y));
            }
        }
        return point;
    }

    /**
     * Get Radar Item View
     *
     * @param contact User Info
     * @return Inflate View
     */
    @SuppressLint("InflateParams")
    private View getRadarItemView(final DuduContact contact) {
        View view = null;
        if (contact != null) {
            view = layoutInflater.inflate(R.layout.layout_radar_user, null);
            CGImageView img = (CGImageView)view.findViewById(R.id.img_avatar);
            final IconFontTextView img_flag = (IconFontTextView)view
                    .findViewById(R.id.img_flag);
            TextView txt = (TextView)view.findViewById(R.id.txt_name);
            // Only the thumbnail is loaded because items are small.
            img.load(contact.getAvatarUrl(), ImageLoadType.THUMB_ONLY);
            txt.setText(faceUtils.getFaceTextImage(contact.getShowName(), txt));
            boolean isFriend = dbHandler.isMyFriend(contact.getDuduUid());
            ContactType contactType = contact.getPersonType();
            if (contactType != null) {
                // A received request, read or new, shows the green hi mark, a sent request shows
                // the blue sent mark, and any other type shows the flag only for an existing
                // friend, with the flag's text left as the layout defines it.
                switch (contactType) {
                    case REQUEST_READ:
                    case NEW_REQUEST:
                        img_flag.setText(R.string.font_img_radar_hi);
                        img_flag.setBackgroundResource(R.drawable.shape_font_background_green);
                        img_flag.setVisibility(View.VISIBLE);
                        break;
                    case REQUEST_SENT:
                        img_flag.setText(R.string.font_img_radar_sand);
                        img_flag.setBackgroundResource(R.drawable.shape_font_background_blue);
                        img_flag.setVisibility(View.VISIBLE);
                        break;
                    default:
                        img_flag.setVisibility(isFriend ? View.VISIBLE : View.GONE);
                        break;
                }
            } else
                img_flag.setVisibility(View.GONE);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Remembering the flag lets onResume or the CONTACT_INFO result turn it into
                    // the sent mark after the contact page closes.
                    imgFlagClicked = img_flag;
                    showDetailInfo(contact);
                }
            });
            // The item starts invisible, and addRandomView makes it visible when its staggered
            // fade-in runs.
            view.setAlpha(0);
        }
        return view;
    }

    /**
     * Show the detail info
     */
    @SuppressWarnings("static-access")
    private void showDetailInfo(final DuduContact contact) {
        analyticsUtils.addSingleEvent("friend_add_location");
        // The stored record is shown when one exists, since it may hold newer data than the
        // contact the radar sent; either way it is flagged to match by id.
        final DuduContact dbContact = userHandler.getUserInfo(contact.getDuduUid());
        if (dbContact != null) {
            dbContact.setMatchById(true);
            contactInfoUtils.showContactPage(dbContact);
        } else {
            contact.setMatchById(true);
            contactInfoUtils.showContactPage(contact);
        }
    }

    /**
     * Fill user info
     */
    private void fillUserInfo() {
        String avatar = configHandler.getAvatarUrl();
        imgAvatarCenter.load(avatar, ImageLoadType.THUMB_ONLY);
    }

    @Click(R.id.btn_title_back)
    void titleBackClick() {
        handleBackpress();
    }

    @Override
    protected void onDestroy() {
        // Listener updates stop here, and the keep-alive timer is cancelled so it no longer
        // reports; isCanceled stops the delayed calls from starting either after this.
        isCanceled = true;
        locationManager.removeUpdates(locationListener);
        // The timer exists only if delayToKeepAliveFirstTime already ran, so it may still be null
        // here.
        if (keepAliveTimer != null) {
            keepAliveTimer.cancel();
            keepAliveTimer = null;
        }
        super.onDestroy();
    }

    private void backToMain() {
        // Pops the top fragment transaction and restores the radar title.
        fm.popBackStack();
        isShowDetail = false;
        setTitleText(R.string.title_find_radar);
    }

    @OnActivityResult(ReqCode.CONTACT_INFO)
    void onResultOfContactInfo(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // RESULT_OK turns the last tapped flag into the blue sent mark.
            if (imgFlagClicked != null) {
                imgFlagClicked.setText(R.string.font_img_radar_sand);
                imgFlagClicked
                        .setBackgroundResource(R.drawable.shape_font_background_blue);
                imgFlagClicked.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mApp.isSendReuest is read and then reset, so the sent mark is applied once for each
        // request.
        if (imgFlagClicked != null && mApp.isSendReuest) {
            imgFlagClicked.setText(R.string.font_img_radar_sand);
            imgFlagClicked
                    .setBackgroundResource(R.drawable.shape_font_background_blue);
            imgFlagClicked.setVisibility(View.VISIBLE);
            mApp.isSendReuest = false;
        }
    }

    @Override
    public void onBackPressed() {
        handleBackpress();
    }

    private void handleBackpress() {
        if (isShowDetail) {
            backToMain();
        } else {
            // The server is told the user left the radar before the screen closes; back presses
            // with a detail open only pop the fragment.
            radarAction.exitRadarLocation();
            finish();
        }
    }

    @UiThread
    @ViewInterfaceMethod
    public void showContacts(DuduContact[] contacts) {
        if (contacts != null) {
            // Each contact goes through addRandomView, so blacklist, duplicate and ten-item limits
            // apply to a whole batch; contacts past the limit are dropped.
            for (DuduContact data : contacts) {
                addRandomView(data);
            }
        }
    }

    /**
     * Init And Load Middle Avatar Image
     */
    @UiThread
    public void initAvatarImage() {
        String avatar = configHandler.getAvatarUrl();
        CGImageView.OptionParams optionParams = new CGImageView.OptionParams();
        // The same avatar as the center image is loaded blurred as the screen's background.
        optionParams.needBlur = true;
        ivBgAvatar.load(avatar, ImageLoadType.THUMB_ONLY, 0, null, optionParams);
    }

    @Override
    public void finish() {
        super.finish();
        // Set after finish so pending delayed calls skip their work even before onDestroy runs.
        isCanceled = true;
    }

    @UiThread
    @ViewInterfaceMethod
    void setContactBlackResultResp(DuduContact contact,
                                   boolean isSucc, boolean isBlack, int fromType) {
        String uid = contact.getDuduUid();
        // Only a successful removal from the blacklist changes the radar: the item gets the
        // checked mark and its name is refreshed from the stored record. Other results leave it as
        // it is.
        if (isSucc && !isBlack) {// 从黑名单中移除
            int p = getContactPosition(uid);
            Utils.debug("initClildCount : " + initClildCount + ", p : " + p);
            if (p != -1) {
                DuduContact dbContact = userHandler.getUserInfo(uid);
                addAddFlagOnRadar(initClildCount + p);
                updateFriendNicknameOnRadar(initClildCount + p, dbContact);
            }
        }
    }
}
