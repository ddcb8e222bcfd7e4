/*
 * Drives a TV channel player screen. It restores settings and favourite channel names from the
 * local database, fetches the channel list for the stored login, builds group and channel grids,
 * loads the current programme guide every hour, and plays the chosen stream with ExoPlayer. Shared
 * index fields tie the click listeners, dispatchKeyEvent and onBackPressed together: focused,
 * selected and played group and channel, plus the chosen guide entry. These handlers move the
 * screen between list view, guide, overlays and full-screen playback. Each settings change is
 * written at once to row _id = 1 of playerData. Volley answers arrive on the main thread and
 * update views directly.
 */
package com.example.glanzplay;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TableLayout;
import android.widget.TextClock;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.squareup.picasso.Picasso;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    private RequestQueue ExampleRequestQueue;
    /**
     * Adapter over playlist for grid_channel_list. show_Channel_List and playerFull(true) replace
     * it, so it is null until one of them runs; changeTextSize tests for that before touching the
     * list-dependent views.
     */
    ChannelListAdapter adapter;
    private String android_id;
    /**
     * Programmes of a single channel from the last GetArchiveEpg answer. gridEpg positions and
     * selectedEpgItemPosition index into it, and the gridEpg click builds archive links from its
     * start and duration values.
     */
    ArrayList<EpgAllListItem> archiveEpgData;
    ImageView aspectRatioNext, aspectRatioPrev;
    TextView aspectRatioText, aspectRatioValue;
    LinearLayout changeTextSizeLayout;
    ImageView changeTextSizeLeftButton, changeTextSizeRightButton;
    LinearLayout channelInfo;
    TextView channelInfoEpg1, channelInfoEpg1End, channelInfoEpg2;
    ImageView channelInfoIcon;
    ProgressBar channelInfoProgress;
    /**
     * Every channel of the last getChannels answer, across all groups. playlist is built from it
     * by filtering into new items, so guide titles that getChannelInfo sets on playlist items stay
     * with those copies.
     */
    ArrayList<ChannelListItem> channelListArray;
    LinearLayout channelsLeftButton, channelsRightButton;
    ImageView close_settings;
    LinearLayout downloadChannelEpgStatus;
    TextView downloadChannelsStatus, downloadEpgStatus;
    TableLayout dpad;
    TextView dpad_down, dpad_epg, dpad_groups, dpad_up;
    Button enter;
    EpgAllListAdapter epgAllListAdapter;
    LinearLayout epgButton;
    EpgSimpleAdapter epgSimpleAdapter;
    LinearLayout exitLayout;
    GridView gridEpg, grid_channel_list, grid_group_list;
    GroupListAdapter groupListAdapter;
    /**
     * Group entries for grid_group_list. The favourites group comes first whenever checkedItems
     * has names, followed by the names from myHashSet in arrival order, leaving out the one that
     * xxxRB hides. Positions move when favourites appear or xxxRB changes, which is why the played
     * group is also tracked by name.
     */
    ArrayList<GroupListItem> groupListArray;
    LinearLayout groupsButton;
    private Handler handler_epg;
    /**
     * Labels for aspectRatioInt 0 to 4, in the same order as the resize-mode switch in
     * startChannelPlay.
     */
    String[] aspectRatioItem;
    RelativeLayout leftButton;
    EditText login;
    private RequestQueue mQueue;
    /**
     * Group names in the order their first channel arrived. LinkedHashSet drops repeats and keeps
     * that order, and both group-list builders copy it without sorting.
     */
    Set<String> myHashSet;
    TextView newTextSize;
    EditText password;
    RelativeLayout playLeft, playRight;
    TextView playStatus;
    RelativeLayout playUpDown;
    private SimpleExoPlayer player;
    private String playedUrl; // the address that startChannelPlay was last given
    RelativeLayout playerContent;
    /**
     * Channels of the selected group. The group click, playerFull(true) and getChannels each
     * rebuild it from channelListArray, and focusedChannelPosition and playedChannelPosition index
     * into it.
     */
    ArrayList<ChannelListItem> playlist;
    RelativeLayout registration;
    LinearLayout registrationForm;
    RelativeLayout rightButton;
    /**
     * Labels for playServer 0 to 2, matching the host prefixes cdn, mow and st that
     * startChannelPlay chooses between.
     */
    String[] serverItem;
    ImageView serverNext, serverPrev;
    TextView serverText, serverValue;
    LinearLayout settings;
    RelativeLayout simpleEpgLayout;
    private PlayerView simpleExoPlayerView;
    TextClock textClockVideo;
    TextView textSettings, textTextSize;
    /**
     * Labels for timeInt 0 to 4, one per case of timePosition; the last one hides the video clock.
     */
    String[] timeItem;
    ImageView timeNext, timePrev;
    TextView timeText, timeValue;
    Button updateButton;
    /**
     * Once a GetEpg answer has arrived, this handler reruns getChannelInfo() every 30 seconds, so
     * the now-playing titles in the channel grid follow the clock.
     */
    private Handler updateChannelListEpg;
    RelativeLayout updateLayout;
    /**
     * Labels for playUrlType. In startChannelPlay, 0 selects an HLS source and 1 an extractor
     * source for the mpegts form.
     */
    String[] urlTypeItem;
    ImageView urlTypeNext, urlTypePrev;
    TextView urlTypeText, urlTypeValue;
    RelativeLayout videoLayout;
    TextView xxxText;
    /**
     * Width of rightButton, measured in the post() run from onCreate after the first layout. The
     * lists, video and guide panes are sized and offset by it, and it is 0 before that.
     */
    int groupsButtonWidth = 0;
    String userLogin = null;
    String userPass = null;

    double version = 1.5;
    /**
     * show_Channel_List starts playback only while this is 0, so only the first list display after
     * start-up plays a channel on its own.
     */
    int playerStarted = 0; // если 0 плеер не запущен, если 1- запущен
    /**
     * While true, a successful getChannels stores the credentials and starts the hourly guide loop
     * through get_activation_data. The login button sets it again.
     */
    Boolean updateData = true;

    /**
     * Favourites edit mode, entered from the dpad overlay. While true, a channel click adds or
     * removes that channel from favourites instead of playing it, and Back leaves the mode.
     */
    Boolean checkFavorite = false;

    /**
     * Index of the streaming host prefix, 0 to 2. It is kept in playerData and applied at the next
     * startChannelPlay.
     */
    Integer playServer= 0;
    /**
     * 0 for HLS, 1 for the mpegts form; also kept in playerData and applied at the next channel
     * start.
     */
    Integer playUrlType = 0;

    /**
     * True while the video fills the screen. In that state left and right change channel or seek,
     * and Back offers the exit prompt.
     */
    Boolean playerIsFull = false;

    /**
     * Two-press wrap flags for the channel grid. The first down press on the last row sets
     * endChannelList and a second one jumps to row 0; startChannelList does the same upwards from
     * row 0.
     */
    Boolean endChannelList = false;
    Boolean startChannelList = false;

    TextView channel_list_status, downloadChannelsText, downloadChannelEpgText;

    /**
     * Row highlighted in the channel grid, an index into playlist.
     */
    public Integer focusedChannelPosition = 0;
    /**
     * Row of playlist that is playing; it is saved as last_channel.
     */
    public Integer playedChannelPosition = 0;
    /**
     * Group index of the playing channel. show_Channel_List compares it with selectedGroupPosition
     * to decide whether to select the played row or row 0.
     */
    public Integer playedGroupPosition = 0;

    /**
     * Group row highlighted in grid_group_list; it follows D-pad selection before a click commits
     * it.
     */
    public Integer focusedGroupPosition = 0;

    /**
     * Group whose channels playlist currently holds.
     */
    Integer selectedGroupPosition = 0;

    /**
     * 1 while a programme from the guide archive plays, 0 for live. In archive mode left and right
     * seek 60 s instead of changing channel, startChannelPlay uses HLS, and getChannelInfo reports
     * archive progress.
     */
    Integer thisArchive = 0;

    /**
     * Index into archiveEpgData. It is set by gridEpg selection and click, and by GetArchiveEpg to
     * the programme airing now.
     */
    public Integer selectedEpgItemPosition = 0;

    /**
     * Index of the programme airing now in the last archive answer, used to place the guide
     * cursor. It keeps its old value when no entry spans the current time.
     */
    int nowEpgPosition =0;

    public Switch xxxRB;
    public String channelSelected = "";


    /**
     * Device UTC offset text, appended to both guide requests.
     */
    public String timezone = "";

    /**
     * Shared debounce stamp for D-pad keys. Many handled branches ignore a key that arrives within
     * 600 ms of the last handled one.
     */
    private long mLastClickTime = 0;

    TextClock textClock;

    /**
     * Each database access opens a writable handle from this helper and closes the helper right
     * after.
     */
    DBHelper dbHelper;
    //Array contain your checked list item
    public ArrayList<String> checkedItems;
    String lastGroupName; // the group saved at the last play, by its name

    /**
     * Index 0 to 4 into aspectRatioItem and the resize modes.
     */
    int aspectRatioInt = 0;
    /**
     * Index 0 to 4 into timeItem, choosing the corner of textClockVideo.
     */
    int timeInt = 0;

    /**
     * Text sizes in sp, loaded from playerData. The size buttons move all three by 1 together so
     * their gaps stay the same, and changeTextSizeLeftButton keeps textSmall at 1 or more.
     */
    public float textLarge, textNormal,textSmall = 0;

    /**
     * Single click handler for every view registered in onCreate. Setting arrows step their index
     * within the bounds of its label array, show the label and update row _id = 1 at once.
     * Navigation buttons swap which of the group, channel and guide grids is visible, together
     * with the side buttons that lead back.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.aspectRatioPrev:
                // The bound 0 to 4 matches the five aspectRatioItem labels. The new mode is
                // applied by startChannelPlay, so the running video keeps its old mode until the
                // next channel start.
                if (aspectRatioInt>0){
                    aspectRatioInt = aspectRatioInt - 1;
                    aspectRatioValue.setText(aspectRatioItem[aspectRatioInt]);

                    // создаем объект для данных
                    ContentValues cv = new ContentValues();
                    SQLiteDatabase db3 = dbHelper.getWritableDatabase();

                    cv.put("aspect_ratio", aspectRatioInt);
                    // update only changes an existing row. If playerData has no row with _id 1,
                    // nothing changes and the choice is lost at restart.
                    db3.update("playerData", cv, "_id = 1", null);
                    dbHelper.close();

                }
                break;

            case R.id.aspectRatioNext:
                if (aspectRatioInt<4){
                    aspectRatioInt = aspectRatioInt + 1;
                    aspectRatioValue.setText(aspectRatioItem[aspectRatioInt]);

                    // создаем объект для данных
                    ContentValues cv = new ContentValues();
                    SQLiteDatabase db3 = dbHelper.getWritableDatabase();

                    cv.put("aspect_ratio", aspectRatioInt);
                    db3.update("playerData", cv, "_id = 1", null);
                    dbHelper.close();

                }
                break;

            case R.id.urlTypePrev:
                // The bound 0 to 1 matches urlTypeItem. Like the other player settings, the choice
                // takes effect at the next startChannelPlay.
                if (playUrlType>0){
                    playUrlType = playUrlType - 1;
                    urlTypeValue.setText(urlTypeItem[playUrlType]);

                    // создаем объект для данных
                    ContentValues cv = new ContentValues();
                    SQLiteDatabase db3 = dbHelper.getWritableDatabase();

                    cv.put("urlType", playUrlType);
                    db3.update("playerData", cv, "_id = 1", null);
                    dbHelper.close();

                }
                break;

            case R.id.urlTypeNext:
                if (playUrlType<1){
                    playUrlType = playUrlType + 1;
                    urlTypeValue.setText(urlTypeItem[playUrlType]);

                    // создаем объект для данных
                    ContentValues cv = new ContentValues();
                    SQLiteDatabase db3 = dbHelper.getWritableDatabase();

                    cv.put("urlType", playUrlType);
                    db3.update("playerData", cv, "_id = 1", null);
                    dbHelper.close();

                }
                break;

            case R.id.timePrev:
                if (timeInt>0){
                    timeInt = timeInt - 1;
                    timeValue.setText(timeItem[timeInt]);

                    // создаем объект для данных
                    ContentValues cv = new ContentValues();
                    SQLiteDatabase db3 = dbHelper.getWritableDatabase();

                    cv.put("time_position", timeInt);
                    db3.update("playerData", cv, "_id = 1", null);
                    dbHelper.close();

                    // Moves textClockVideo at once; unlike the player settings, the clock corner
                    // does not wait for the next channel start.
                    timePosition();

                }
                break;
            case R.id.timeNext:
                if (timeInt<4){
                    timeInt = timeInt + 1;
                    timeValue.setText(timeItem[timeInt]);

                    // создаем объект для данных
                    ContentValues cv = new ContentValues();
                    SQLiteDatabase db3 = dbHelper.getWritableDatabase();

                    cv.put("time_position", timeInt);
                    db3.update("playerData", cv, "_id = 1", null);
                    dbHelper.close();

                    timePosition();

                }
                break;

            case R.id.serverPrev:
                if (playServer>0){
                    playServer = playServer - 1;
                    serverValue.setText(serverItem[playServer]);

                    // создаем объект для данных
                    ContentValues cv = new ContentValues();

                    SQLiteDatabase db3 = dbHelper.getWritableDatabase();
                    cv.put("server", playServer);
                    db3.update("playerData", cv, "_id = 1", null);

                    dbHelper.close();

                }
                break;

            case R.id.serverNext:
                // The bound 0 to 2 matches the three serverItem labels and the three host prefixes
                // in startChannelPlay.
                if (playServer<2){
                    playServer = playServer + 1;
                    serverValue.setText(serverItem[playServer]);

                    // создаем объект для данных
                    ContentValues cv = new ContentValues();

                    SQLiteDatabase db3 = dbHelper.getWritableDatabase();
                    cv.put("server", playServer);
                    db3.update("playerData", cv, "_id = 1", null);

                    dbHelper.close();

                }
                break;

            case R.id.exitLayout:
                finish();
                break;

            case R.id.close_settings:
                settings.setVisibility(View.GONE);
                grid_channel_list.requestFocus();
                break;

            case R.id.changeTextSizeRightButton:
                // newTextSize gets the old value here, but changeTextSize below writes the new
                // textNormal over it, e.g. 14.0 shows as 15.0. There is no upper bound.
                newTextSize.setText(String.valueOf(textNormal));
                textLarge = textLarge + 1;
                textNormal = textNormal + 1;
                textSmall = textSmall + 1;

                changeTextSize();

                // создаем объект для данных
                ContentValues cv2 = new ContentValues();

                SQLiteDatabase db2 = dbHelper.getWritableDatabase();
                cv2.put("text_large", textLarge);
                cv2.put("text_normal", textNormal);
                cv2.put("text_small", textSmall);
                db2.update("playerData", cv2, "_id = 1", null);
                dbHelper.close();

                break;

            case R.id.changeTextSizeLeftButton: {
                // Sizes drop only while textSmall is above 1, so it stays at 1 or more. E.g. 18,
                // 14 and 2 become 17, 13 and 1; another press leaves them as they are but still
                // rewrites the same values.
                if (textSmall>1){

                    textLarge = textLarge - 1;
                    textNormal =  textNormal - 1;
                    textSmall =  textSmall - 1; }

                newTextSize.setText(String.valueOf(textNormal));
                changeTextSize();

                // создаем объект для данных
                ContentValues cv = new ContentValues();

                SQLiteDatabase db = dbHelper.getWritableDatabase();
                cv.put("text_large", textLarge);
                cv.put("text_normal", textNormal);
                cv.put("text_small", textSmall);
                db.update("playerData", cv, "_id = 1", null);
                dbHelper.close();

                break;
            }

            case R.id.playRight:

                // Archive playback: seek one minute forward from the current position and redraw
                // the info bar, which restarts its five-second hide timer.
                if(thisArchive==1){
                    handler_hide.removeCallbacksAndMessages(null);
                    player.seekTo(player.getCurrentPosition() + 60000);
                    getChannelInfo(playlist.get(focusedChannelPosition).getChannelTvgId());
                }
                // Live playback: step to the next channel of playlist unless already on the last
                // one. Focus follows, and only last_channel is saved, since the group does not
                // change.
                if (thisArchive==0 && (playedChannelPosition<playlist.size()-1)){

                    playedChannelPosition = playedChannelPosition+1;
                    focusedChannelPosition = playedChannelPosition;
                    handler_hide.removeCallbacksAndMessages(null);

                    getChannelInfo(playlist.get(playedChannelPosition).getChannelTvgId());

                    startChannelPlay(playlist.get(playedChannelPosition).getChannelUrl());

                    // создаем объект для данных
                    ContentValues cv = new ContentValues();

                    SQLiteDatabase db = dbHelper.getWritableDatabase();
                    cv.put("last_channel", playedChannelPosition);
                    db.update("playerData", cv, "_id = 1", null);

                    dbHelper.close();

                }

                break;

            case R.id.playLeft:
                if(thisArchive==1){
                    handler_hide.removeCallbacksAndMessages(null);
                    player.seekTo(player.getCurrentPosition() - 60000);
                    getChannelInfo(playlist.get(focusedChannelPosition).getChannelTvgId());
                }
                // Previous channel unless on row 0, mirroring the playRight case.
                if (thisArchive==0 && (playedChannelPosition>0)){

                    playedChannelPosition = playedChannelPosition-1;
                    focusedChannelPosition = playedChannelPosition;
                    handler_hide.removeCallbacksAndMessages(null);

                    getChannelInfo(playlist.get(playedChannelPosition).getChannelTvgId());

                    startChannelPlay(playlist.get(playedChannelPosition).getChannelUrl());

                    // создаем объект для данных
                    ContentValues cv = new ContentValues();
                    SQLiteDatabase db = dbHelper.getWritableDatabase();
                    cv.put("last_channel", playedChannelPosition);
                    db.update("playerData", cv, "_id = 1", null);

                    dbHelper.close();

                }

                break;

            case R.id.videoLayout:
                // A click on the video shrinks it back beside the list only when it is full screen
                // and the exit prompt is hidden.
                if(playerIsFull==true && (!exitLayout.isShown())){
                    playerFull(false);}
                break;

            case R.id.updateButton:
                // Opens the update page in whatever app handles ACTION_VIEW.
                Intent updatePage = new Intent(Intent.ACTION_VIEW, Uri.parse("http://drive.google.com/open?id=FILE_ID"));
                startActivity(updatePage);
                break;

            case R.id.enter:
                // Sends the typed credentials. updateData is set after the request is queued but
                // before its answer, which Volley delivers later on the main thread, so a
                // successful login is stored.
                getChannels(login.getText().toString(), password.getText().toString());
                updateData = true;
                break;

            case R.id.dpad_groups:
                // Same panel switch as the groupsButton case, and it also closes the dpad overlay
                // that offered it.
                hide_Channel_List();
                show_Group_List();
                gridEpg.setVisibility(View.GONE);
                groupsButton.setVisibility(View.GONE);
                channelsLeftButton.setVisibility(View.VISIBLE);
                rightButton.setVisibility(View.GONE);
                dpad.setVisibility(View.GONE);
                break;

            case R.id.dpad_epg:
                // The guide request is sent first, but gridEpg appears only when its answer
                // arrives; the lists are hidden at once.
                GetArchiveEpg(playlist.get(focusedChannelPosition).getChannelTvgId());

                hide_Channel_List();
                hide_Group_List();
                channelsRightButton.setVisibility(View.VISIBLE);
                epgButton.setVisibility(View.GONE);
                leftButton.setVisibility(View.GONE);
                dpad.setVisibility(View.GONE);

                break;

            case R.id.dpad_up:
                dpad.setVisibility(View.GONE);
                settings.setVisibility(View.VISIBLE);
                close_settings.requestFocus();
                break;

            case R.id.dpad_down:
                // Enters favourites edit mode and adds the focused channel. The contains check
                // keeps checkedItems and favoriteChannels free of repeats, and later clicks toggle
                // channels until Back.
                checkFavorite = true;
                channel_list_status.setText("Для сохранения нажмите - Назад");
                // создание или подключение класса бд
                SQLiteDatabase db1 = dbHelper.getWritableDatabase();
                if(!(checkedItems.contains(playlist.get(focusedChannelPosition).getChannelName()))){
                    checkedItems.add(playlist.get(focusedChannelPosition).getChannelName());
                    // создаем объект для данных
                    ContentValues cv = new ContentValues();
                    cv.put("channelName", playlist.get(focusedChannelPosition).getChannelName());
                    // вставляем запись
                    db1.insert("favoriteChannels", null, cv);
                }
                // закрываем подключение
                dbHelper.close();

                // Redraws the channel grid from the changed favourites.
                adapter.notifyDataSetChanged();
                dpad.setVisibility(View.GONE);
                break;

            case R.id.groupsButton:
                // Groups panel: the channel grid gives way to the group grid, and groupsButton is
                // swapped for channelsLeftButton, which leads back.
                hide_Channel_List();
                show_Group_List();
                gridEpg.setVisibility(View.GONE);
                groupsButton.setVisibility(View.GONE);
                channelsLeftButton.setVisibility(View.VISIBLE);
                rightButton.setVisibility(View.GONE);
                break;

            case R.id.epgButton:
                // Guide panel for the focused channel; channelsRightButton replaces epgButton and
                // leads back.
                GetArchiveEpg(playlist.get(focusedChannelPosition).getChannelTvgId());
                hide_Channel_List();
                hide_Group_List();
                channelsRightButton.setVisibility(View.VISIBLE);
                epgButton.setVisibility(View.GONE);
                leftButton.setVisibility(View.GONE);
                break;

            case R.id.channelsRightButton:
                // Back from the guide: show_Channel_List rebuilds the adapter and reselects the
                // played or first row, then epgButton and leftButton return.
                show_Channel_List();
                hide_Group_List();
                gridEpg.setVisibility(View.GONE);
                channelsRightButton.setVisibility(View.GONE);
                epgButton.setVisibility(View.VISIBLE);
                leftButton.setVisibility(View.VISIBLE);
                break;

            case R.id.channelsLeftButton:
                // Back from the groups panel, the mirror of the channelsRightButton case.
                show_Channel_List();
                hide_Group_List();
                gridEpg.setVisibility(View.GONE);
                channelsLeftButton.setVisibility(View.GONE);
                groupsButton.setVisibility(View.VISIBLE);
                rightButton.setVisibility(View.VISIBLE);
                break;

        }

    }

    /**
     * Pushes textNormal onto the labels and textSmall onto the video clock. The arrow icons are
     * resized square only once the channel adapter exists, so the call from onCreate sizes the
     * text alone.
     */
    private void changeTextSize() {

        downloadChannelsStatus.setTextSize(textNormal);
        downloadEpgStatus.setTextSize(textNormal);
        channelInfoEpg1.setTextSize(textNormal);
        channelInfoEpg2.setTextSize(textNormal);
        channelInfoEpg1End.setTextSize(textNormal);
        newTextSize.setTextSize(textNormal);
        textSettings.setTextSize(textNormal);
        textTextSize.setTextSize(textNormal);
        downloadChannelsStatus.setTextSize(textNormal);
        downloadEpgStatus.setTextSize(textNormal);
        newTextSize.setText(String.valueOf(textNormal));
        downloadChannelEpgText.setTextSize(textNormal);
        downloadChannelsText.setTextSize(textNormal);
        aspectRatioText.setTextSize(textNormal);
        aspectRatioValue.setTextSize(textNormal);
        textClockVideo.setTextSize(textSmall);
        playStatus.setTextSize(textNormal);
        timeText.setTextSize(textNormal);
        timeValue.setTextSize(textNormal);
        xxxText.setTextSize(textNormal);
        serverValue.setTextSize(textNormal);
        serverText.setTextSize(textNormal);
        urlTypeText.setTextSize(textNormal);
        urlTypeValue.setTextSize(textNormal);

        if(adapter!=null) {
            adapter.notifyDataSetChanged();

            // getHeight gives the height from the last layout pass, taken before the new text size
            // is laid out.
            int n = textTextSize.getHeight();

            changeTextSizeLeftButton.getLayoutParams().height = n;
            changeTextSizeLeftButton.getLayoutParams().width =  n;
            changeTextSizeRightButton.getLayoutParams().height = n;
            changeTextSizeRightButton.getLayoutParams().width =  n;

            aspectRatioNext.getLayoutParams().height = n;
            aspectRatioNext.getLayoutParams().width =  n;
            aspectRatioPrev.getLayoutParams().height = n;
            aspectRatioPrev.getLayoutParams().width =  n;

            timePrev.getLayoutParams().height = n;
            timePrev.getLayoutParams().width =  n;
            timeNext.getLayoutParams().height = n;
            timeNext.getLayoutParams().width =  n;

            serverNext.getLayoutParams().height = n;
            serverNext.getLayoutParams().width =  n;
            serverPrev.getLayoutParams().height = n;
            serverPrev.getLayoutParams().width =  n;

            urlTypeNext.getLayoutParams().height = n;
            urlTypeNext.getLayoutParams().width =  n;
            urlTypePrev.getLayoutParams().height = n;
            urlTypePrev.getLayoutParams().width =  n;
        }
    }

    /**
     * Builds the screen in a fixed order. It binds the settings views, restores row _id = 1 and
     * the favourites, starts the channel download, binds the remaining views, posts the pane
     * sizing until after layout, and attaches the listeners. The download only queues a request,
     * and its answer runs after this method returns, so the views bound later are ready by then.
     */
    @Override
    @TargetApi(17)
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        textTextSize = findViewById(R.id.textTextSize);
        aspectRatioPrev = findViewById(R.id.aspectRatioPrev);
        aspectRatioPrev.setOnClickListener(this);

        aspectRatioValue = findViewById(R.id.aspectRatioValue);

        aspectRatioNext  = findViewById(R.id.aspectRatioNext);
        aspectRatioNext.setOnClickListener(this);

        timePrev = findViewById(R.id.timePrev);
        timePrev.setOnClickListener(this);

        timeNext  = findViewById(R.id.timeNext);
        timeNext.setOnClickListener(this);

        timeValue = findViewById(R.id.timeValue);

        xxxText = findViewById(R.id.xxxText);
        xxxRB = findViewById(R.id.xxxRB);

        checkedItems = new ArrayList<String>();

        channel_list_status = findViewById(R.id.channel_list_status);

        serverNext = findViewById(R.id.serverNext);
        serverNext.setOnClickListener(this);

        serverPrev  = findViewById(R.id.serverPrev);
        serverPrev.setOnClickListener(this);

        serverValue = findViewById(R.id.serverValue);

        serverText = findViewById(R.id.serverText);

        urlTypePrev = findViewById(R.id.urlTypePrev);
        urlTypePrev.setOnClickListener(this);

        urlTypeNext  = findViewById(R.id.urlTypeNext);
        urlTypeNext.setOnClickListener(this);

        urlTypeValue = findViewById(R.id.urlTypeValue);

        urlTypeText = findViewById(R.id.urlTypeText);

        // The label arrays are filled before the settings row is read, because the stored indexes
        // pick their labels. A stored index outside an array's range would throw.
        aspectRatioItem = new String[]{"стандартное","фиксированная ширина","фиксированная высота", "заполнение", "увеличение"};

        timeItem = new String[]{"в верхнем правом углу","в верхнем левом углу","в нижнем правом углу", "в нижнем левом углу", "не показывать"};

        serverItem = new String[]{"Германия","Россия","Швеция"};
        urlTypeItem = new String[]{"HLS","MPEG-TS"};

        //DataBase
        dbHelper = new DBHelper(this);
        // подключаемся к БД
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // With no row _id = 1 the block below is skipped, and every setting keeps its field
        // default: sizes 0, indexes 0, credentials null.
        Cursor c = db.query("playerData", null, "_id = 1", null, null, null, null);

        // ставим позицию курсора на первую строку выборки
        // если в выборке нет строк, вернется false
        if (c.moveToFirst()) {
            // определяем номера столбцов по имени в выборке
            int login = c.getColumnIndex("login");
            int pass = c.getColumnIndex("pass");
            int xxx = c.getColumnIndex("xxx");
            int last_group = c.getColumnIndex("last_group");
            int last_channel = c.getColumnIndex("last_channel");
            int text_large = c.getColumnIndex("text_large");
            int text_normal = c.getColumnIndex("text_normal");
            int text_small = c.getColumnIndex("text_small");
            int aspect_ratio = c.getColumnIndex("aspect_ratio");
            int time_position = c.getColumnIndex("time_position");
            int server = c.getColumnIndex("server");
            int urlType = c.getColumnIndex("urlType");

            textLarge = c.getFloat(text_large);
            textNormal = c.getFloat(text_normal);
            textSmall = c.getFloat(text_small);
            aspectRatioValue.setText(aspectRatioItem[c.getInt(aspect_ratio)]);
            aspectRatioInt = c.getInt(aspect_ratio);

            // Credentials saved by get_activation_data after an earlier successful login; null
            // when none was stored.
            userLogin = c.getString(login);
            userPass = c.getString(pass);

            playServer = c.getInt(server);
            playUrlType = c.getInt(urlType);

            serverValue.setText(serverItem[c.getInt(server)]);
            urlTypeValue.setText(urlTypeItem[c.getInt(urlType)]);

            timeValue.setText(timeItem[c.getInt(time_position)]);
            timeInt = c.getInt(time_position);

            exitLayout = findViewById(R.id.exitLayout);
            exitLayout.setOnClickListener(this);

                // The positions restored from last_channel and last_group are provisional. When
                // last_group holds a name, getChannels replaces the group index by looking that
                // name up.
                selectedGroupPosition = c.getInt(last_group);
                focusedGroupPosition =  c.getInt(last_group);
                focusedChannelPosition = c.getInt(last_channel);
                playedChannelPosition = c.getInt(last_channel);
                playedGroupPosition = c.getInt(last_group);
                lastGroupName = c.getType(last_group) == Cursor.FIELD_TYPE_STRING ? c.getString(last_group) : null; // older rows hold a position

                // The switch is set before its listener is attached further down, so restoring it
                // does not write the row again.
                if (c.getInt(xxx) == 1) {
                    xxxRB.setChecked(true);
                } else if (c.getInt(xxx) == 0) {
                    xxxRB.setChecked(false);
                }

        }
        c.close();

        // Favourite channel names fill checkedItems in table order. Group playlists match channels
        // against this list by name.
        Cursor c1 = db.query("favoriteChannels", null, null, null, null, null, null);

        if (c1 != null) {
            if (c1.moveToFirst()) {
                do {
                    int channelName_ = c1.getColumnIndex("channelName");
                    checkedItems.add(c1.getString(channelName_));
                } while (c1.moveToNext());
            }
        }

        c1.close();

        // Both reads are done, so the helper is closed here; later writes reopen it.
        dbHelper.close();

        // unique id device

        android_id = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);

        // mQueue carries every request this screen sends.
        mQueue = Volley.newRequestQueue(this);
        ExampleRequestQueue = Volley.newRequestQueue(this);
        playerContent = findViewById(R.id.playerContent);
        grid_channel_list = findViewById(R.id.channel_list);
        grid_group_list = findViewById(R.id.group_list);
        gridEpg = findViewById(R.id.gridEpg);

        updateLayout = findViewById(R.id.updateLayout);
        updateButton = findViewById(R.id.updateButton);


        updateButton.setOnClickListener(this);

        registrationForm = findViewById(R.id.registrationForm);
        registration =  findViewById(R.id.registration);

        login = findViewById(R.id.login);
        password=  findViewById(R.id.password);
        enter =  findViewById(R.id.enter);
        downloadChannelsStatus =  findViewById(R.id.downloadChannelsStatus);

        enter.setOnClickListener(this);

        downloadChannelEpgStatus =  findViewById(R.id.downloadChannelEpgStatus);
        downloadEpgStatus =  findViewById(R.id.downloadEpgStatus);

        dpad =  findViewById(R.id.dpad);
        dpad_up =  findViewById(R.id.dpad_up);
        dpad_up.setOnClickListener(this);
        dpad_down =  findViewById(R.id.dpad_down);
        dpad_down.setOnClickListener(this);
        dpad_epg =  findViewById(R.id.dpad_epg);
        dpad_epg.setOnClickListener(this);
        dpad_groups =  findViewById(R.id.dpad_groups);
        dpad_groups.setOnClickListener(this);
        videoLayout =  findViewById(R.id.videoLayout);
        videoLayout.setOnClickListener(this);
        leftButton = findViewById(R.id.leftButton);
        rightButton = findViewById(R.id.rightButton);
        epgButton=  findViewById(R.id.epgButton);
        epgButton.setOnClickListener(this);
        groupsButton=  findViewById(R.id.groupsButton);
        groupsButton.setOnClickListener(this);
        channelsRightButton = findViewById(R.id.channelsRightButton);
        channelsRightButton.setOnClickListener(this);
        channelsLeftButton =  findViewById(R.id.channelsLeftButton);
        channelsLeftButton.setOnClickListener(this);
        channelInfo =  findViewById(R.id.channelInfo);
        channelInfoIcon =  findViewById(R.id.channelInfoIcon);

        channelInfoEpg1 =  findViewById(R.id.channelInfoEpg1);
        channelInfoEpg2 =  findViewById(R.id.channelInfoEpg2);
        channelInfoProgress =  findViewById(R.id.channelInfoProgress);
        channelInfoEpg1End =  findViewById(R.id.channelInfoEpg1End);

        simpleEpgList =  findViewById(R.id.simpleEpgList);

        // Only the instant comes from the GMT calendar. The SimpleDateFormat uses the device's
        // default time zone, so timezone holds the device's own offset.
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.getDefault());
        Date currentLocalTime = cal.getTime();
        DateFormat date = new SimpleDateFormat("ZZZZZ", Locale.getDefault());
        timezone = date.format(currentLocalTime);
        // Queues the channel request with the stored credentials, which are null on first start.
        // getChannels reveals the login form when the answer lists no channels.
        get_device_data();

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        // Screen width in pixels, used below to make the channel logo one eighth as tall, e.g. 240
        // px on a 1920 px wide screen.
        int width = displayMetrics.widthPixels;

        simpleExoPlayerView = new SimpleExoPlayerView(this);
        simpleExoPlayerView = findViewById(R.id.videoView2);

        updateChannelListEpg = new Handler();

        settings = findViewById(R.id.settings);
        changeTextSizeLayout = findViewById(R.id.changeTextSizeLayout);
        close_settings = findViewById(R.id.close_settings);
        close_settings.setOnClickListener(this);
        newTextSize = findViewById(R.id.newTextSize);
        textSettings = findViewById(R.id.textSettings);
        downloadChannelsText = findViewById(R.id.downloadChannelsText);
        downloadChannelEpgText = findViewById(R.id.downloadChannelEpgText);
        aspectRatioText = findViewById(R.id.aspectRatioText);
        playStatus = findViewById(R.id.playStatus);

        textClock = findViewById(R.id.textClock);
        textClockVideo = findViewById(R.id.textClockVideo);
        playUpDown = findViewById(R.id.playUpDown);
        playLeft = findViewById(R.id.playLeft);
        playLeft.setOnClickListener(this);
        playRight = findViewById(R.id.playRight);
        playRight.setOnClickListener(this);
        timeText = findViewById(R.id.timeText);

        simpleEpgLayout = findViewById(R.id.simpleEpgLayout);

        changeTextSizeLeftButton = findViewById(R.id.changeTextSizeLeftButton);
        changeTextSizeLeftButton.setOnClickListener(this);

        changeTextSizeRightButton = findViewById(R.id.changeTextSizeRightButton);
        changeTextSizeRightButton.setOnClickListener(this);

        // Applies the restored sizes. adapter is still null, so the arrow icons are not resized
        // yet.
        changeTextSize();

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,  width/8);

        channelInfoIcon.setLayoutParams(params);

        // Posted so it runs after the first layout, when rightButton has a width. E.g. with a
        // 1920×1080 display and a 120 px button, the three grids get an 840 px width and a 120 px
        // right margin. videoLayout and simpleEpgLayout get 840×540 with a 130 px left margin, and
        // playLeft and playRight get 480 px each.
        rightButton.post(new Runnable() {
            public void run() {

                groupsButtonWidth = rightButton.getWidth();
                Display display = getWindowManager().getDefaultDisplay();
                int width = display.getWidth();
                int height = display.getHeight();

                RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) grid_channel_list.getLayoutParams();
                params1.setMargins(0, 0, groupsButtonWidth, 0);
                params1.width =  width/2-groupsButtonWidth;
                grid_channel_list.setLayoutParams(params1);

                RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) grid_group_list.getLayoutParams();
                params2.setMargins(0, 0, groupsButtonWidth, 0);
                params2.width =  width/2-groupsButtonWidth;
                grid_group_list.setLayoutParams(params2);

                RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) gridEpg.getLayoutParams();
                params3.setMargins(0, 0, groupsButtonWidth, 0);
                params3.width =  width/2-groupsButtonWidth;
                gridEpg.setLayoutParams(params3);

                RelativeLayout.LayoutParams params4 = (RelativeLayout.LayoutParams) videoLayout.getLayoutParams();
                params4.setMargins( groupsButtonWidth+10, 40, 10, 20);
                params4.width =  width/2-(groupsButtonWidth);
                params4.height = height/2;
                videoLayout.setLayoutParams(params4);

                RelativeLayout.LayoutParams params6 = (RelativeLayout.LayoutParams) playLeft.getLayoutParams();

                RelativeLayout.LayoutParams params5 = (RelativeLayout.LayoutParams) simpleEpgLayout.getLayoutParams();
                params5.setMargins( groupsButtonWidth+10, 10, 10, 40);
                params5.width =  width/2-(groupsButtonWidth);
                params5.height = height/2;
                simpleEpgLayout.setLayoutParams(params5);

                params6.width = width/4;
                RelativeLayout.LayoutParams params7 = (RelativeLayout.LayoutParams) playRight.getLayoutParams();
                params7.width = width/4;

                playLeft.setLayoutParams(params6);
                playRight.setLayoutParams(params7);

            }
        });

        // Channel click. It is ignored while the dpad overlay or settings are up, and in
        // favourites edit mode it toggles the clicked channel. Otherwise a first click on a new
        // row only focuses it and shows its short guide, and a click on the focused row plays it.
        // thisArchive is reset to 0 first, so a click always leaves archive mode, even when it is
        // otherwise ignored.
        grid_channel_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> adapterView, final View view, final int i, long l) {

                thisArchive = 0;

                if ((dpad.isShown()) || (settings.isShown())) {
                }
                else {

                    if (checkFavorite){

                        SQLiteDatabase db = dbHelper.getWritableDatabase();

                        // Toggle: add the name to checkedItems and favoriteChannels when absent,
                        // otherwise remove it from both. The early return below keeps a toggle
                        // from also playing the channel.
                        if (!(checkedItems.contains(playlist.get(i).getChannelName()))) {

                            checkedItems.add(playlist.get(i).getChannelName());

                            ContentValues cv = new ContentValues();
                            cv.put("channelName", playlist.get(i).getChannelName());
                            db.insert("favoriteChannels", null, cv);

                        }else{
                            checkedItems.remove(playlist.get(i).getChannelName());

                            db.delete("favoriteChannels", "channelName = ?", new String[]{playlist.get(i).getChannelName()});

                        }
                        dbHelper.close();
                    adapter.notifyDataSetChanged();

                        return;
                    }

                    // Two-step selection: clicking a row that is not focused moves focus and loads
                    // its short guide; clicking it again starts it.
                    if(focusedChannelPosition!=i){
                        focusedChannelPosition = i;
                            adapter.notifyDataSetChanged();
                            channelSelected = playlist.get(i).getChannelTvgId();
                            getEpgSimple(playlist.get(i).getChannelTvgId());
                    }else{
                    playedChannelPosition = i;
                    // The playing group becomes the one on show, so later returns to the list
                    // reselect this row.
                    playedGroupPosition = selectedGroupPosition;
                    startChannelPlay(playlist.get(playedChannelPosition).getChannelUrl());
                        getChannelInfo(playlist.get(playedChannelPosition).getChannelTvgId());

                        // создаем объект для данных
                        ContentValues cv = new ContentValues();

                        SQLiteDatabase db = dbHelper.getWritableDatabase();
                        cv.put("last_channel", i);
                        // last_group is saved as the group name rather than its position. That
                        // lets getChannels find it again after the favourites group or xxxRB has
                        // shifted the positions.
                        cv.put("last_group", groupListArray.get(selectedGroupPosition).getGroupName());
                        db.update("playerData", cv, "_id = 1", null);

                        dbHelper.close();
                    }
                }
            }
        });

        // Long press opens the dpad overlay for the pressed channel. It is refused while the
        // overlay is already open or in favourites edit mode; returning true consumes the press,
        // so the click listener does not also run.
        grid_channel_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {

                if ((dpad.isShown()) || (checkFavorite)) {
                    return false;}

                focusedChannelPosition = i;
                channelSelected = playlist.get(i).getChannelTvgId();
                adapter.notifyDataSetChanged();
                getEpgSimple(playlist.get(focusedChannelPosition).getChannelTvgId());
                dpad.setVisibility(View.VISIBLE);
                return true;
            }
        });
        // D-pad focus movement in the channel grid updates focusedChannelPosition and reloads the
        // short guide. Selection changes are ignored in full screen or while the overlay is open.
        grid_channel_list.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                                        @Override
                                                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                                                            if ((playerIsFull) || (dpad.isShown())) {

                                                            } else {
                                                                focusedChannelPosition = position;
                                                                channelSelected = playlist.get(position).getChannelTvgId();

                                                                getEpgSimple(playlist.get(focusedChannelPosition).getChannelTvgId());
                                                                adapter.notifyDataSetChanged();
                                                            }
                                                        }

                                                        @Override
                                                        public void onNothingSelected(AdapterView<?> parent) {

                                                        }
                                                    }
        );

        // Group click commits the group. The playlist is rebuilt for it, focus returns to row 0,
        // the channel view's side buttons come back, and the channel grid is shown.
        // playedGroupPosition stays as it was, so for another group show_Channel_List selects row
        // 0 instead of the playing row.
        grid_group_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                focusedGroupPosition = position;

                selectedGroupPosition = position;

                groupListAdapter.notifyDataSetChanged();

                focusedChannelPosition = 0;

                channel_list_status.setText(groupListArray.get(selectedGroupPosition).getGroupName());

                leftButton.setVisibility(View.VISIBLE);
                rightButton.setVisibility(View.VISIBLE);
                epgButton.setVisibility(View.VISIBLE);
                groupsButton.setVisibility(View.VISIBLE);

                channelsLeftButton.setVisibility(View.GONE);
                channelsRightButton.setVisibility(View.GONE);

                playlist = new ArrayList<>();

                    // Favourites are matched by name, with the outer loop over channelListArray.
                    // The playlist therefore follows server order, not the order favourites were
                    // added, and a name carried by two channels adds both. Other groups keep the
                    // channels whose group name equals the selected one.
                    for(int i=0; i<channelListArray.size(); i++)
                    {
                        if (groupListArray.get(selectedGroupPosition).getGroupName().equals("Избранное")) {

                            for (int r = 0; r < checkedItems.size(); r++) {

                                if (channelListArray.get(i).getChannelName().equals(checkedItems.get(r))) {

                                    playlist.add(new ChannelListItem(channelListArray.get(i).getId(), channelListArray.get(i).getChannelName(), channelListArray.get(i).getChannelUrl(), channelListArray.get(i).getChannelTvgId(), channelListArray.get(i).getChannelEpg(), channelListArray.get(i).getChannelEpgStart(),
                                            channelListArray.get(i).getChannelEpgStop(), channelListArray.get(i).getChanneltvgroup(), channelListArray.get(i).getChannelLogo(), channelListArray.get(i).getTimeshift()));

                                }
                            }

                        } else {

                            if (channelListArray.get(i).getChanneltvgroup().equals(groupListArray.get(selectedGroupPosition).getGroupName())) {

                                playlist.add(new ChannelListItem(channelListArray.get(i).getId(), channelListArray.get(i).getChannelName(), channelListArray.get(i).getChannelUrl(), channelListArray.get(i).getChannelTvgId(), channelListArray.get(i).getChannelEpg(), channelListArray.get(i).getChannelEpgStart(),
                                        channelListArray.get(i).getChannelEpgStop(), channelListArray.get(i).getChanneltvgroup(), channelListArray.get(i).getChannelLogo(), channelListArray.get(i).getTimeshift()));

                            }
                        }
                    }

                    // Fills now-playing titles into the new playlist items. It reads playlist at
                    // focusedChannelPosition 0, so the group needs at least one channel, and it
                    // notifies the current adapter, which show_Channel_List then replaces.
                    getChannelInfo();

                hide_Group_List();
                show_Channel_List();
            }

        });

        grid_group_list.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {

                // Selection only moves the highlight; a click commits the group.
                focusedGroupPosition = position;
                groupListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        gridEpg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                selectedEpgItemPosition = position;
                epgAllListAdapter.notifyDataSetChanged();

                // Guide click: remembers the programme, switches to archive mode and builds the
                // archive link from the focused channel's stream address.
                thisArchive = 1;

                // ссылка на архив: "video" заменяется на "index-<начало>-<длительность>"
                String u = playlist.get(focusedChannelPosition).getChannelUrl();
                String base = "index-"+archiveEpgData.get(position).getUnixStart()+"-"+archiveEpgData.get(position).getDuration();
                // replace swaps every occurrence of video. E.g. a path ending /video.m3u8 with
                // start 1000 and duration 3600 becomes /index-1000-3600.m3u8. startChannelPlay
                // then rewrites the host prefix, but its type rewrite finds neither form and
                // leaves the path as it is.
                String link_archive = u.replace("video", base);

                // Only entries flagged with archive 1 play; the others just show a toast.
                if (archiveEpgData.get(position).getArchive() == 1) {

                    // The archived programme counts as the played channel, so the list reselects
                    // it later.
                    playedChannelPosition = focusedChannelPosition;
                    adapter.notifyDataSetChanged();

                    gridEpg.setVisibility(View.GONE);
                    videoLayout.setVisibility(View.VISIBLE);

                    getChannelInfo(playlist.get(focusedChannelPosition).getChannelTvgId());

                    if (player != null) {
                        player.release();
                    }

                        startChannelPlay(link_archive);

                } else {
                    Toast.makeText(MainActivity.this, "Архив отсутствует", Toast.LENGTH_LONG).show();
                }
            }
        });

        gridEpg.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Keeps selectedEpgItemPosition in step with the cursor; getChannelInfo reads it
                // in archive mode.
                selectedEpgItemPosition = position;
                epgAllListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Stores the switch as 1 or 0. The group list picks up the change the next time
        // show_Group_List rebuilds it.
        xxxRB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {

                // создаем объект для данных
                ContentValues cv = new ContentValues();

                SQLiteDatabase db = dbHelper.getWritableDatabase();
                if(isChecked==true){
                    cv.put("xxx", 1);
                }else {
                    cv.put("xxx", 0);
                }
                db.update("playerData", cv, "_id = 1", null);
                dbHelper.close();
            }
        });

        simpleExoPlayerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Returning false leaves touches unconsumed, so they reach the view's own
                // handling.
                return false;
            }
        });

    }

    /**
     * Starts a stream for url. It drops any earlier player, rewrites the host prefix and stream
     * type from the current settings, builds a new SimpleExoPlayer with short buffers, switches to
     * full screen and starts playing. It runs on every channel change, so the player is rebuilt
     * each time rather than given a new source.
     */
    public void startChannelPlay(String url) {

        // Stored before the rewrites below, so onRestart replays it and the rewrites follow any
        // settings changed in the meantime.
        playedUrl = url;
        if (player != null) {
            player.release();
            simpleExoPlayerView.setKeepScreenOn(false);
        }

        simpleExoPlayerView.setKeepScreenOn(true);

        String serverIs = null;
        String typeIs = null;

        switch (playServer){
            case 0: serverIs = "cdn";
                break;
            case 1: serverIs = "mow";
                break;
            case 2: serverIs = "st";
                break;
        }

        if(url.substring(7,10).equals("cdn")){

                url = url.replaceFirst("cdn", serverIs);

        }else if (url.substring(7,10).equals("mow")){

                url = url.replaceFirst("mow", serverIs);

        }else if (url.substring(7,9).equals("st")){

                url = url.replaceFirst("st", serverIs);

        }

        // Swaps the stream type: either form in the url is replaced by the chosen one, e.g.
        // playUrlType 1 turns …/video.m3u8 into …/mpegts. An address with neither form is left
        // unchanged.
        switch (playUrlType){
            case 0: typeIs = "video.m3u8";
                break;
            case 1: typeIs = "mpegts";
                break;
        }

        if(url.contains("mpegts")){
            url = url.replace("mpegts", typeIs);

        }else if (url.contains("video.m3u8")){
            url = url.replace("video.m3u8", typeIs);

        }

        Uri videoUri = Uri.parse(url);

        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        // Adaptive selection uses the bandwidth meter, which is also given to the data source
        // factory below so both work from the same download measurements.
        TrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        TrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);

        DefaultAllocator allocator = new DefaultAllocator(true, 65536);
        // Buffer rules: 5000 to 10000 ms of media is kept, playback starts after 1000 ms is
        // buffered, and it resumes 1000 ms after a stall. Target bytes stay at the default, and
        // the time thresholds are not given priority. The allocator trims on reset and hands out
        // 64 KiB blocks.
        LoadControl loadControl = new DefaultLoadControl(allocator, 5000, 10000, 1000, 1000, DefaultLoadControl.DEFAULT_TARGET_BUFFER_BYTES, false);

        player = ExoPlayerFactory.newSimpleInstance(this, trackSelector, loadControl);
        simpleExoPlayerView.setUseController(false);
        simpleExoPlayerView.requestFocus();
        // Maps aspectRatioInt 0 to 4 to fit, fixed width, fixed height, fill and zoom, in the
        // order of aspectRatioItem.
        switch (aspectRatioInt){
            case 0:
                simpleExoPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
                break;
            case 1:
                simpleExoPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH);
                break;
            case 2:
                simpleExoPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT);
                break;
            case 3:
                simpleExoPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
                break;
            case 4:
                simpleExoPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
                break;
        }

        simpleExoPlayerView.setPlayer(player);

        // Util.getUserAgent builds the agent text from the given name plus app and library
        // details.
        DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "exoplayer2example"), bandwidthMeter);

        ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();

        MediaSource videoSource = null;
        // Live streams follow playUrlType; archive links play as HLS whatever the setting. The
        // arrows keep playUrlType at 0 or 1, the two cases here. The HLS source gets a minimum
        // loadable retry count of 1 and no event handler.
        if(thisArchive==0){
            switch (playUrlType){
                case 0:
                    videoSource = new HlsMediaSource(videoUri,dataSourceFactory, 1, null, null);
                    break;
                case 1:
                    videoSource = new ExtractorMediaSource(videoUri, dataSourceFactory, extractorsFactory, null, null);
                    break;
            }

        }else{
            videoSource = new HlsMediaSource(videoUri,dataSourceFactory, 1, null, null);
        }


        // Going full screen here also rebuilds playlist and the channel adapter for
        // selectedGroupPosition.
        playerFull(true);

        // A looping wrapper of the same source, used only by onPlayerError to start again.
        final LoopingMediaSource loopingSource = new LoopingMediaSource(videoSource);

        // Prepare the player with the source.
        player.prepare(videoSource);

        player.addListener(new Player.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

            }

            @Override
            public void onLoadingChanged(boolean isLoading) {

            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

                // The buffering notice shows only in full screen; the ready and ended states hide
                // it.
                if (playbackState == Player.STATE_BUFFERING && playerIsFull){
                    playStatus.setText("Буферизация...");
                    playStatus.setVisibility(View.VISIBLE);
                }
                if (playbackState == Player.STATE_READY) {
                    playStatus.setVisibility(View.GONE);
                }
                if (playbackState == Player.STATE_ENDED) {
                    playStatus.setVisibility(View.GONE);
                }

            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {

            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

            }

            // Any playback error stops the player, prepares it again with the looping source and
            // resumes play. This happens again for each later error.
            @Override
            public void onPlayerError(ExoPlaybackException error) {
                player.stop();
                player.prepare(loopingSource);
                player.setPlayWhenReady(true);
            }

            @Override
            public void onPositionDiscontinuity(int reason) {

            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

            }

            @Override
            public void onSeekProcessed() {

            }

        });

        // Start the playback.
        player.setPlayWhenReady(true);

    }

    /**
     * Switches videoLayout between full screen and its half-screen place beside the list. Going
     * full hides the list side, places the video clock, and rebuilds playlist plus a new channel
     * adapter for selectedGroupPosition. Going back restores the side panels and the size computed
     * from groupsButtonWidth and the display, and hides the info bar.
     */
    public void playerFull(Boolean full){

        RelativeLayout.LayoutParams params4 = (RelativeLayout.LayoutParams) videoLayout.getLayoutParams();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;

        if (full){
            params4.setMargins(0, 0, 0, 0);
            params4.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            params4.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            playerIsFull = true;

            grid_channel_list.setVisibility(View.GONE);
            simpleEpgLayout.setVisibility(View.GONE);
            playUpDown.setVisibility(View.VISIBLE);
            leftButton.setVisibility(View.GONE);
            rightButton.setVisibility(View.GONE);
            textClock.setVisibility(View.GONE);
            channel_list_status.setVisibility(View.GONE);

            timePosition();

            // The rebuild uses selectedGroupPosition, so channel stepping in full screen runs
            // within the group on show. onBackPressed sets that index to the played group before
            // calling here.
            playlist = new ArrayList<>();

            for(int i=0; i<channelListArray.size(); i++)
            {
                if (groupListArray.get(selectedGroupPosition).getGroupName().equals("Избранное")){

                    for(int r=0; r<checkedItems.size(); r++)
                    {

                        if (channelListArray.get(i).getChannelName().equals(checkedItems.get(r))) {

                            playlist.add(new ChannelListItem( channelListArray.get(i).getId(), channelListArray.get(i).getChannelName(), channelListArray.get(i).getChannelUrl(), channelListArray.get(i).getChannelTvgId(), channelListArray.get(i).getChannelEpg(), channelListArray.get(i).getChannelEpgStart(),
                                    channelListArray.get(i).getChannelEpgStop(), channelListArray.get(i).getChanneltvgroup(), channelListArray.get(i).getChannelLogo(), channelListArray.get(i).getTimeshift()));

                        }
                    }

                }else {

                    if (channelListArray.get(i).getChanneltvgroup().equals(groupListArray.get(selectedGroupPosition).getGroupName())) {

                        playlist.add(new ChannelListItem(channelListArray.get(i).getId(), channelListArray.get(i).getChannelName(), channelListArray.get(i).getChannelUrl(), channelListArray.get(i).getChannelTvgId(), channelListArray.get(i).getChannelEpg(), channelListArray.get(i).getChannelEpgStart(),
                                channelListArray.get(i).getChannelEpgStop(), channelListArray.get(i).getChanneltvgroup(), channelListArray.get(i).getChannelLogo(), channelListArray.get(i).getTimeshift()));

                    }
                }
            }


            adapter = new ChannelListAdapter(playlist, this.getApplicationContext(), this);
            grid_channel_list.setAdapter(adapter);

        }else{

            show_Channel_List();
            playUpDown.setVisibility(View.GONE);
            simpleEpgLayout.setVisibility(View.VISIBLE);
            leftButton.setVisibility(View.VISIBLE);
            rightButton.setVisibility(View.VISIBLE);
            epgButton.setVisibility(View.VISIBLE);
            groupsButton.setVisibility(View.VISIBLE);
            channelsLeftButton.setVisibility(View.GONE);
            channelsRightButton.setVisibility(View.GONE);

            // Same geometry as the post() in onCreate, e.g. 840×540 with a 130 px left margin for
            // a 1920×1080 display and a 120 px button.
            params4.setMargins( groupsButtonWidth+10, 40, 10, 20);
            params4.width =  width/2-groupsButtonWidth;
            params4.height = height/2;
            // Cancels a pending hide so it cannot fire after the bar is hidden here. handler_hide
            // exists once hide_channelInfo has run.
            handler_hide.removeCallbacksAndMessages(null);
            channelInfo.setVisibility(View.INVISIBLE);

            textClock.setVisibility(View.VISIBLE);
            channel_list_status.setVisibility(View.VISIBLE);
            textClockVideo.setVisibility(View.GONE);
            playStatus.setVisibility(View.GONE);


            playerIsFull = false;

        }
        videoLayout.setLayoutParams(params4);


    }

    /**
     * Replaced by each hide_channelInfo call; its pending callback is the scheduled hide of the
     * info bar.
     */
    private Handler handler_hide;
    /**
     * Shows the info bar and restarts its five-second hide timer.
     */
    public void show_channelInfo(){

        if (!channelInfo.isShown()) {
            channelInfo.setVisibility(View.VISIBLE);
        }
        hide_channelInfo();
    }

    /**
     * Cancels the earlier timer and schedules the hide 5000 ms ahead. The hide slides the bar down
     * by its own height over 1000 ms and marks it invisible.
     */
    public  void hide_channelInfo(){

        if (handler_hide != null) {
            handler_hide.removeCallbacksAndMessages(null); // the earlier hide waits no more
        }
        handler_hide = new Handler();
        handler_hide.postDelayed(new Runnable() {
            public void run() {

                int n = channelInfo.getHeight();
                // criar a animacao de descida (Out)
                TranslateAnimation animateDescer = new TranslateAnimation(0, 0, 0, n);
                // definir duracao
                animateDescer.setDuration(1000);
                // iniciar a animacao
                channelInfo.startAnimation(animateDescer);
                channelInfo.setVisibility(View.INVISIBLE);

            }
        }, 5000);

    }

    /**
     * Starts the channel download with the credentials read in onCreate.
     */
    private void get_device_data(){
        getChannels(userLogin, userPass);
    }

    /**
     * Called after a successful channel download while updateData is set. It saves the credentials
     * to the settings row, then loads the guide after 100 ms and again every 3 600 000 ms, one
     * hour, by reposting the same runnable.
     */
    public void get_activation_data(String user, String pass){

        // создаем объект для данных
        ContentValues cv = new ContentValues();

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        cv.put("login", user);
        cv.put("pass", pass);
        db.update("playerData", cv, "_id = 1", null);

        dbHelper.close();

        handler_epg = new Handler();
        handler_epg.postDelayed(new Runnable() {
            public void run() {
                GetEpg();
                handler_epg.postDelayed(this, (60*1000)*60);
            }
        }, 100);
    }

    /**
     * Downloads the channel list for login and pass, then rebuilds channelListArray,
     * groupListArray and playlist and restores the saved group. An empty list reopens the login
     * form, a network error only marks the status, and a JSON error is only printed.
     */
    private void getChannels(String login, String pass) {

        downloadChannelEpgStatus.setVisibility(View.VISIBLE);

        String out_put="hls";
        // Credentials are percent-encoded so characters such as & or spaces do not break the
        // query.
        String url = "http://player.tvservice.example/my_app/m3u_parse/m3u-parser-simple.php?&l="+Uri.encode(login)+"&p="+Uri.encode(pass)+"&o="+out_put;

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {

                    // A missing iptv array throws here, before any list is replaced, so the old
                    // lists stay.
                    JSONArray jsonArray = response.getJSONArray("iptv");

                    // The lists are replaced before the length check, so an empty answer leaves
                    // them empty.
                    channelListArray = new ArrayList<>();
                    playlist = new ArrayList<>();
                    myHashSet = new LinkedHashSet<String>();

                    if (jsonArray.length()<=0){

                        Toast.makeText(MainActivity.this, "Проверьте логин и пароль", Toast.LENGTH_LONG).show();
                        downloadChannelsStatus.setText("nOK");
                        downloadChannelsStatus.setTextColor(getResources().getColor(R.color.colorAccent));
                        registrationForm.setVisibility(View.VISIBLE);
                        MainActivity.this.login.requestFocus();
                        return;
                    } else {

                        downloadChannelsStatus.setText("OK");
                        downloadChannelsStatus.setTextColor(getResources().getColor(R.color.colorAccent));
                        // updateData decides whether this login is stored and the guide loop
                        // started.
                        if (updateData) {
                            get_activation_data(login, pass);
                        }
                    }

                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject channel = jsonArray.getJSONObject(i);

                        Integer id = channel.getInt("id");
                        String channelName =channel.getString("tvtitle");
                        String channelUrl = channel.getString("tvmedia");
                        String tvgId = channel.getString("tvid");
                        String tvgroup = channel.getString("tvgroup");
                        String tvlogo = channel.getString("tvlogo");
                        String timeshift = channel.getString("timeshift");

                        // New entries start with a placeholder title and a start and stop of 0
                        // until getChannelInfo fills in the current programme.
                        channelListArray.add(new ChannelListItem(id, channelName, channelUrl, tvgId, "no EPG", "0", "0", tvgroup, tvlogo, timeshift));

                        myHashSet.add(tvgroup);

                    }

                    List<String> sortedGroups = new ArrayList<>(myHashSet);

                    groupListArray = new ArrayList<>();

                    // The favourites group comes first only when there are favourites, so it
                    // shifts every other group's position by one.
                    if(checkedItems.size()>0) {
                        groupListArray.add(new GroupListItem("Избранное"));
                    }

                    for (int t=0; t<sortedGroups.size(); t++){

                        // This literal names the group left out while xxxRB is checked.
                        if ((sortedGroups.get(t).equals("Для взрослых") && (xxxRB.isChecked()))){

                        } else {
                            groupListArray.add(new GroupListItem(sortedGroups.get(t)));
                        }
                    }

                    // the saved group where it stands now; once it is gone, the first group's first channel
                    int lastGroup = lastGroupName != null ? groupPosition(lastGroupName) : selectedGroupPosition < groupListArray.size() ? selectedGroupPosition : -1;
                    // E.g. a saved name now at position 3 sets all three group positions to 3 and
                    // keeps the saved channel position. A saved name no longer listed gives -1,
                    // hence group 0 and channel 0. Without a name, the stored int is kept when it
                    // is still in range.
                    focusedGroupPosition = selectedGroupPosition = playedGroupPosition = Math.max(0, lastGroup);
                    if (lastGroup < 0) {
                        focusedChannelPosition = playedChannelPosition = 0;
                    }

                    for(int i=0; i<channelListArray.size(); i++)
                    {
                        if (groupListArray.get(selectedGroupPosition).getGroupName().equals("Избранное")){

                            for(int r=0; r<checkedItems.size(); r++)
                            {

                                if (channelListArray.get(i).getChannelName().equals(checkedItems.get(r))) {

                                    playlist.add(new ChannelListItem( channelListArray.get(i).getId(), channelListArray.get(i).getChannelName(), channelListArray.get(i).getChannelUrl(), channelListArray.get(i).getChannelTvgId(), channelListArray.get(i).getChannelEpg(), channelListArray.get(i).getChannelEpgStart(),
                                            channelListArray.get(i).getChannelEpgStop(), channelListArray.get(i).getChanneltvgroup(), channelListArray.get(i).getChannelLogo(), channelListArray.get(i).getTimeshift()));

                                }
                            }

                        }else {

                            if (channelListArray.get(i).getChanneltvgroup().equals(groupListArray.get(selectedGroupPosition).getGroupName())) {

                                playlist.add(new ChannelListItem(channelListArray.get(i).getId(), channelListArray.get(i).getChannelName(), channelListArray.get(i).getChannelUrl(), channelListArray.get(i).getChannelTvgId(), channelListArray.get(i).getChannelEpg(), channelListArray.get(i).getChannelEpgStart(),
                                        channelListArray.get(i).getChannelEpgStop(), channelListArray.get(i).getChanneltvgroup(), channelListArray.get(i).getChannelLogo(), channelListArray.get(i).getTimeshift()));

                            }
                        }
                    }

                    // The status line shows the restored group's name.
                    channel_list_status.setText(groupListArray.get(selectedGroupPosition).getGroupName());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Unlike the empty-answer case, a network error does not reopen the login form.
                error.printStackTrace();
                downloadChannelsStatus.setText("nOK");
                downloadChannelsStatus.setTextColor(getResources().getColor(R.color.colorAccent));
            }
        });
        mQueue.add(request);

    }

    /**
     * Downloads the programmes of all channels into epgListArray. On success it marks the status
     * and starts a self-repeating 30 s call to getChannelInfo(). On first arrival it also hides
     * the registration view and shows the player with the channel list, which starts playback.
     */
    private void GetEpg() {

        String url = "http://player.tvservice.example/my_app/get_epg.php?epg_now&timezone="+timezone;

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url,  null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {

                            JSONArray jsonArray = response.getJSONArray("epg");

                            epgListArray = new ArrayList<>();

                            for(int i = 0; i< jsonArray.length(); i++) {

                                JSONObject programme = jsonArray.getJSONObject(i);

                                Integer epgId = programme.getInt("id");
                                String epgChannelId = programme.getString("channel");
                                String epgChannelTitle = programme.getString("title");
                                String epgChannelStart = programme.getString("start");
                                String epgChannelStop = programme.getString("stop");

                                epgListArray.add(new EpgListItem(epgId, epgChannelId, epgChannelTitle,epgChannelStart, epgChannelStop));

                            }

                            // The status shows OK only for a non-empty guide; the loop below
                            // starts either way.
                            if (jsonArray.length()>0) {
                                downloadEpgStatus.setText("OK");
                            }else{
                                downloadEpgStatus.setText("nOK");
                            }

                            // 60*500 is 30 000 ms. The delay of 0 still defers the first pass
                            // until this response has returned, and by then show_Channel_List
                            // below has created adapter, which getChannelInfo() needs.
                            updateChannelListEpg.postDelayed(new Runnable(){
                                public void run(){
                                    getChannelInfo();
                                    updateChannelListEpg.postDelayed(this, 60*500);
                                }
                            }, 0);

                            // The first guide arrival swaps the registration view for the player
                            // content.
                            if (registration.getVisibility() == View.VISIBLE) {
                                registration.setVisibility(View.GONE);
                                playerContent.setVisibility(View.VISIBLE);
                            }

                            if(!(registration.isShown())) {

                                // Only while the video is not yet shown: the panes appear, and
                                // show_Channel_List starts the first channel through
                                // playerStarted.
                                if (!videoLayout.isShown()){
                                    videoLayout.setVisibility(View.VISIBLE);
                                    leftButton.setVisibility(View.VISIBLE);
                                    epgButton.setVisibility(View.VISIBLE);
                                    groupsButton.setVisibility(View.VISIBLE);
                                    rightButton.setVisibility(View.VISIBLE);

                                    show_Channel_List();
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();

                    }
                }
        );
        mQueue.add(request);

    }

    /**
     * Copies each channel's current programme from epgListArray into the matching playlist items,
     * redraws the grid and refreshes the short guide of the focused channel. It compares every
     * guide entry with every playlist item, so its work grows with their product. It needs adapter
     * set and playlist non-empty.
     */
    private void getChannelInfo() {

        for(int r=0; r<epgListArray.size(); r++) {

            for (int i = 0; i < playlist.size(); i++) {
                if (playlist.get(i).getChannelTvgId().equals(epgListArray.get(r).epgChannelId)) {

                    try {
                        Date epg_start = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(epgListArray.get(r).getEpgChannelStart());
                        Date epg_stop = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(epgListArray.get(r).getEpgChannelStop());

                        String current = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());

                        // now is formatted and parsed back, which drops milliseconds, and all
                        // three times are read in the device time zone.
                        Date current_date_time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(current);

                        // Both bounds are strict: for a programme from 12:00:00 to 13:00:00,
                        // 12:30:00 matches but exactly 12:00:00 does not.
                        if (current_date_time.getTime() > epg_start.getTime() && current_date_time.getTime() < epg_stop.getTime()) {

                            playlist.get(i).setChannelEpg(epgListArray.get(r).epgChannelTitle);
                            playlist.get(i).setChannelEpgStart(epgListArray.get(r).epgChannelStart);
                            playlist.get(i).setChannelEpgStop(epgListArray.get(r).epgChannelStop);
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }


                }
            }
        }

        adapter.notifyDataSetChanged();

        getEpgSimple(playlist.get(focusedChannelPosition).getChannelTvgId());
    }

    ArrayList<EpgSimpleItem> epgSimpleArray;

    ListView simpleEpgList;

    /**
     * Fills simpleEpgList with the unfinished programmes of one channel, in epgListArray order,
     * each as HH:mm-HH:mm followed by the title, and makes the list visible.
     */
    private void getEpgSimple(String channel_id){

        epgSimpleArray = new ArrayList<>();
        for(int i=0; i<epgListArray.size(); i++)
        {
            if (epgListArray.get(i).getEpgChannelId().equals(channel_id))
            {

                // только передачи, которые ещё не закончились
                try {
                    Date epg_start = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(epgListArray.get(i).getEpgChannelStart());
                    Date epg_stop = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(epgListArray.get(i).getEpgChannelStop());

                    String current = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());
                    Date current_date_time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(current);

                    if (current_date_time.getTime() < epg_stop.getTime()) {

                        // Characters 11 to 15 of the yyyy-MM-dd HH:mm:ss text are HH:mm. E.g. a
                        // start ending 18:30:00 and a stop ending 19:15:00 give 18:30-19:15, then
                        // two spaces before the title.
                        String start = epgListArray.get(i).epgChannelStart.substring(11, 16);
                        String stop = epgListArray.get(i).epgChannelStop.substring(11, 16);
                        String time = start + "-" + stop+"  ";
                        epgSimpleArray.add(new EpgSimpleItem(time + epgListArray.get(i).epgChannelTitle));

                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }
        }

        epgSimpleAdapter = new EpgSimpleAdapter(epgSimpleArray, this.getApplicationContext(), this);
        simpleEpgList.setAdapter(epgSimpleAdapter);
        simpleEpgList.setVisibility(View.VISIBLE);
    }

    /**
     * Downloads the full programme list of one channel into archiveEpgData and finds the programme
     * airing now. It then shows gridEpg with a new adapter, focused and scrolled to that
     * programme.
     */
    private void GetArchiveEpg(String channel_id) {

        String url = "http://player.tvservice.example/my_app/get_epg.php?epg_channel="+channel_id+"&timezone="+timezone;

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url,  null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {

                            JSONArray jsonArray = response.getJSONArray("epg");

                            archiveEpgData = new ArrayList<>();

                            for(int i = 0; i< jsonArray.length(); i++) {

                                JSONObject programme = jsonArray.getJSONObject(i);

                                Integer epgId = programme.getInt("id");
                                String epgChannelId = programme.getString("channel");
                                String epgChannelTitle = programme.getString("title");
                                String epgChannelStartFormated = programme.getString("start_f");
                                String epgChannelStopFormated = programme.getString("stop_f");
                                Integer epgChannelUnixStart = programme.getInt("unix_start");
                                Integer epgChannelDuration = programme.getInt("duration");
                                String epgChannelDate = programme.getString("date");
                                String epgChannelStart = programme.getString("start");
                                String epgChannelStop = programme.getString("stop");
                                Integer epgArchive = programme.getInt("archive");

                                // The label joins the date with the start_f and stop_f texts;
                                // unix_start and duration are kept for the archive link built on
                                // click.
                                archiveEpgData.add(new EpgAllListItem(epgChannelTitle,epgChannelDate+" "+epgChannelStartFormated+"-"+epgChannelStopFormated, epgChannelUnixStart, epgChannelDuration, epgChannelStart,epgChannelStop, epgChannelId,0, epgArchive));

                                try {

                                    Date epg_start = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(epgChannelStart);
                                    Date epg_stop = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(epgChannelStop);

                                    String current = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());
                                    Date current_date_time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(current);

                                    if (current_date_time.getTime() > epg_start.getTime() && current_date_time.getTime() < epg_stop.getTime()) {
                                        // положение курсора при первом входе - текущая передача
                                        selectedEpgItemPosition = i;
                                        // setSelection below uses nowEpgPosition; if no entry
                                        // spans the current time, it keeps its previous value.
                                        nowEpgPosition = i;

                                    }
                                } catch (ParseException e) {

                                    e.printStackTrace();
                                }

                            }

                            gridEpg.setVisibility(View.VISIBLE);

                            epgAllListAdapter = new EpgAllListAdapter(archiveEpgData, MainActivity.this.getApplicationContext(), MainActivity.this);
                            gridEpg.setAdapter(epgAllListAdapter);
                            gridEpg.requestFocus();
                            gridEpg.setSelection(nowEpgPosition);



                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();

                    }
                }
        );
        mQueue.add(request);

    }

    /**
     * Fills the info bar for channel_id from epgListArray. In live mode, the first unfinished
     * entry gives the title, minutes left and progress, and the next unfinished one gives the
     * following title. In archive mode the bar shows the chosen archive programme, with progress
     * from the player position. It then loads the playing channel's logo and shows the bar for
     * five seconds.
     */
    public void getChannelInfo(String channel_id) {

        channelInfoEpg1End.setText("");
        channelInfoProgress.setProgress(0);
        channelInfoEpg1.setText("");
        channelInfoEpg2.setText("");
        // count gates the two slots: at 0 the current line is filled, at 1 the next line. Once
        // both are filled, later entries are skipped.
        int count = 0;
        for(int i=0; i<epgListArray.size(); i++)
        {
            if (epgListArray.get(i).getEpgChannelId().equals(channel_id) && (count == 0)){

                Date epg_start = null;
                Date epg_stop = null;
                Date current_date_time = null;
                Date archiveStart = null;
                Date archiveStop = null;
                try {
                    String current = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());
                    epg_start = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(epgListArray.get(i).getEpgChannelStart());
                    epg_stop = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(epgListArray.get(i).getEpgChannelStop());
                    current_date_time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(current);

                    if(thisArchive!=0) {
                        archiveStart = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(archiveEpgData.get(selectedEpgItemPosition).getStart());
                        archiveStop = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(archiveEpgData.get(selectedEpgItemPosition).getStop());
                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // E.g. a 60-minute programme gives 3 600 000 ms. At 15 minutes in, 900 000 ms
                // gives 25 %, and the 2 700 000 ms left shows as +45. toMinutes truncates, so 2
                // 699 999 ms shows as +44.
                int progressTotal = (int) (epg_stop.getTime() - epg_start.getTime());
                int progressNow =((int) (current_date_time.getTime() - epg_start.getTime()));
                float progressNowPercent = 100*((float)progressNow/(float)progressTotal);

                int progressToEnd = progressTotal-progressNow; //in milliseconds
                long minutes = TimeUnit.MILLISECONDS.toMinutes((long) Math.ceil(progressToEnd)); // convert milliseconds to minutes

                // Live: an entry counts only when it is unfinished, so earlier, finished entries
                // of the channel are passed over.
                if (thisArchive==0) {

                    if (current_date_time.getTime() < epg_stop.getTime()) {
                        channelInfoEpg1End.setText("+"+minutes);
                        channelInfoProgress.setProgress((int) progressNowPercent);
                        channelInfoEpg1.setText(epgListArray.get(i).getEpgChannelTitle());
                        count++;
                    }

                }else{

                    // Archive: progress is the player position against the archive entry's length,
                    // e.g. 600 000 ms into a one-hour programme gives 16 % and +50. count stays 0
                    // here, so every matching guide entry repeats this with the same result.
                    int progressTotal2 = (int) (archiveStop.getTime() - archiveStart.getTime());
                    int progressNow2 = 0;

                    if(player!=null) {
                        progressNow2 = (int) player.getCurrentPosition();
                    }

                    int percentageFinal2 = (int)(((float) progressNow2/progressTotal2)*100);

                    channelInfoProgress.setProgress(percentageFinal2);

                    int mintoend2 = progressTotal2 - progressNow2;
                    long minutes2 = TimeUnit.MILLISECONDS.toMinutes((long) Math.ceil(mintoend2));

                    channelInfoEpg1.setText(archiveEpgData.get(selectedEpgItemPosition).getTitle());
                    channelInfoEpg1End.setText("+ "+minutes2);

                    channelInfoEpg2.setText("");

                }

            }else if (epgListArray.get(i).getEpgChannelId().equals(channel_id) && (count == 1)){

                Date epg_stop = null;
                Date current_date_time = null;
                try {
                    String current = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());
                    epg_stop = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(epgListArray.get(i).getEpgChannelStop());
                    current_date_time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(current);

                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (current_date_time.getTime() < epg_stop.getTime()){
                    channelInfoEpg2.setText(epgListArray.get(i).getEpgChannelTitle());
                    count++;
                }
            }
        }
        // The logo is that of the played channel, not of channel_id; Picasso loads it
        // asynchronously into the icon.
        Picasso.with(getApplicationContext()).load(playlist.get(playedChannelPosition).getChannelLogo()).into(channelInfoIcon);

        show_channelInfo();

    }

    /**
     * Shows the channel grid for playlist with a new adapter. It selects the played row when the
     * group on show is the playing one, otherwise row 0. It refreshes the now-playing titles and
     * the group name, and on its first call it starts playback.
     */
    public void show_Channel_List(){

        adapter = new ChannelListAdapter(playlist, this.getApplicationContext(), this);
        grid_channel_list.setAdapter(adapter);

        grid_channel_list.setVisibility(View.VISIBLE);

        grid_channel_list.requestFocus();

        if(!(selectedGroupPosition==playedGroupPosition)){
            focusedChannelPosition = 0;
            grid_channel_list.setSelection(0);
        }else{
            focusedChannelPosition = playedChannelPosition;
            grid_channel_list.setSelection(playedChannelPosition);
        }
        getChannelInfo();

        textClock.setVisibility(View.VISIBLE);
        channel_list_status.setVisibility(View.VISIBLE);
        channel_list_status.setText(groupListArray.get(selectedGroupPosition).getGroupName());

        if(playerStarted ==0){

            playerStarted =1;
            startChannelPlay(playlist.get(playedChannelPosition).getChannelUrl());
            getChannelInfo(playlist.get(playedChannelPosition).getChannelTvgId());

        }
    }

    public void hide_Channel_List(){

        grid_channel_list.setVisibility(View.GONE);

    }

    ArrayList<EpgListItem> epgListArray;


    /**
     * Rebuilds groupListArray the way getChannels does, since favourites or xxxRB may have
     * changed. It then maps the selected and played groups to their new positions by name and
     * shows the group grid with the selected group highlighted. Names are read before the rebuild
     * because the old positions point into the old list.
     */
    public void show_Group_List() {

        String selectedGroup = groupListArray.get(selectedGroupPosition).getGroupName();
        String playedGroup = groupListArray.get(playedGroupPosition).getGroupName();
        List<String> sortedGroups = new ArrayList<>(myHashSet);

        groupListArray = new ArrayList<>();

        if (checkedItems.size() > 0) {
            groupListArray.add(new GroupListItem("Избранное"));
        }

        for (int t = 0; t < sortedGroups.size(); t++) {

            if ((sortedGroups.get(t).equals("Для взрослых") && (xxxRB.isChecked()))) {

            } else {
                groupListArray.add(new GroupListItem(sortedGroups.get(t)));
            }
        }

        // favourites or the adult switch may have moved the groups: each where it stands now, one that is gone gives way to the first
        focusedGroupPosition = selectedGroupPosition = Math.max(0, groupPosition(selectedGroup));
        // E.g. the first favourite adds the favourites group at 0, so a played group at 2 moves to
        // 3. A played group that is now hidden gives -1, which resets to group 0 and channel 0.
        playedGroupPosition = groupPosition(playedGroup);
        if (playedGroupPosition < 0) {
            playedGroupPosition = playedChannelPosition = 0;
        }

        groupListAdapter = new GroupListAdapter(groupListArray, this.getApplicationContext(), this);

        grid_group_list.setAdapter(groupListAdapter);

        grid_group_list.setVisibility(View.VISIBLE);
        grid_group_list.requestFocus();
        // непосредственно указываем позицию
        grid_group_list.setSelection(selectedGroupPosition);
    }

    /** Where the group of that name stands in groupListArray, or -1 once it is gone. */
    private int groupPosition(String name) {
        // Linear search by name; if a name repeats, the first position wins.
        for (int t = 0; t < groupListArray.size(); t++) {
            if (groupListArray.get(t).getGroupName().equals(name)) {
                return t;
            }
        }
        return -1;
    }

    public void hide_Group_List(){

        grid_group_list.setVisibility(View.GONE);

    }

    /**
     * Places textClockVideo in the corner chosen by timeInt, or hides it for 4. Each case adds its
     * two rules and removes the opposite ones, because the layout params are reused and rules from
     * an earlier corner would otherwise stay.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void timePosition(){

        textClockVideo.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) textClockVideo.getLayoutParams();
        switch (timeInt){
            case 0:
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                params.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);

                break;

            case 1:
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                params.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                break;

            case 2:
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                params.removeRule(RelativeLayout.ALIGN_PARENT_TOP);

                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);

                break;
            case 3:
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                params.removeRule(RelativeLayout.ALIGN_PARENT_TOP);

                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);


                break;
            case 4:
            // Case 4 only hides the clock; its params keep the last corner.
            textClockVideo.setVisibility(View.GONE);
        break;
        }

        textClockVideo.setLayoutParams(params);
    }

    /**
     * Handles D-pad keys before the views see them. It checks only the key code, so each press
     * arrives twice, as key down and key up, and the 600 ms gate in many branches drops the
     * second. Returning false without calling super stops the event there, so focus does not also
     * move; keys that fall through reach super.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        if (KeyEvent.KEYCODE_DPAD_LEFT == event.getKeyCode()) {

            // With the dpad overlay open, left goes to the group grid.
            if (dpad.isShown()) {

                if (SystemClock.elapsedRealtime() - mLastClickTime < 600) {
                    return false;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                hide_Channel_List();
                show_Group_List();
                gridEpg.setVisibility(View.GONE);
                groupsButton.setVisibility(View.GONE);
                channelsLeftButton.setVisibility(View.VISIBLE);
                rightButton.setVisibility(View.GONE);
                dpad.setVisibility(View.GONE);

                return false;
            }

            // Full screen: in archive mode left seeks one minute back; in live mode it steps to
            // the previous channel of playlist.
            if ((playerIsFull)){

                if(thisArchive==1 && (playerIsFull)) {

                    if (SystemClock.elapsedRealtime() - mLastClickTime < 600) {
                        return false;
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();

                    handler_hide.removeCallbacksAndMessages(null);
                    player.seekTo(player.getCurrentPosition() - 60000);
                    getChannelInfo(playlist.get(focusedChannelPosition).getChannelTvgId());
                }

                if (thisArchive==0 && (playerIsFull)){

                    if (SystemClock.elapsedRealtime() - mLastClickTime < 600) {
                        return false;
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();

                    // At row 0 the press is swallowed without wrapping, unlike the grid's
                    // two-press wrap.
                    if (playedChannelPosition<=0){
                        return false;
                    }
                    playedChannelPosition = playedChannelPosition-1;
                    handler_hide.removeCallbacksAndMessages(null);

                    getChannelInfo(playlist.get(playedChannelPosition).getChannelTvgId());

                    player.release();
                    startChannelPlay(playlist.get(playedChannelPosition).getChannelUrl());

                }
                if ((gridEpg.isShown())) {
                    gridEpg.requestFocus();
                }
                return false;
            }
            // List view: left moves from channels to groups and from groups back to channels; in
            // the guide it is swallowed.
            if( (!playerIsFull) && (!settings.isShown())) {

                if (SystemClock.elapsedRealtime() - mLastClickTime < 600) {
                    return false;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                if((this.grid_channel_list.isShown())){

                    hide_Channel_List();
                    show_Group_List();
                    gridEpg.setVisibility(View.GONE);
                    groupsButton.setVisibility(View.GONE);
                    channelsLeftButton.setVisibility(View.VISIBLE);
                    rightButton.setVisibility(View.GONE);

                }else if((grid_group_list.isShown())){

                    grid_channel_list.setVisibility(View.VISIBLE);
                    grid_channel_list.requestFocus();
                    hide_Group_List();
                    gridEpg.setVisibility(View.GONE);
                    channelsLeftButton.setVisibility(View.GONE);
                    groupsButton.setVisibility(View.VISIBLE);
                    rightButton.setVisibility(View.VISIBLE);

                } else if((gridEpg.isShown())){

                    return false;
                }
            }

        }

        //move to the right
        if (KeyEvent.KEYCODE_DPAD_RIGHT == event.getKeyCode()) {

            // With the overlay open, right opens the guide of the focused channel.
            if (dpad.isShown()) {

                if (SystemClock.elapsedRealtime() - mLastClickTime < 600) {
                    return false;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                GetArchiveEpg(playlist.get(focusedChannelPosition).getChannelTvgId());

                hide_Channel_List();
                hide_Group_List();
                channelsRightButton.setVisibility(View.VISIBLE);
                epgButton.setVisibility(View.GONE);
                leftButton.setVisibility(View.GONE);
                dpad.setVisibility(View.GONE);

                return false;
            }

            // Full screen: in archive mode right seeks a minute forward; in live mode it steps to
            // the next channel unless on the last row. Both branches share mLastClickTime.
            if ((playerIsFull)){

                if(thisArchive==1) {

                    if (SystemClock.elapsedRealtime() - mLastClickTime < 600) {
                        return false;
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();

                    handler_hide.removeCallbacksAndMessages(null);
                    player.seekTo(player.getCurrentPosition() + 60000);
                    getChannelInfo(playlist.get(focusedChannelPosition).getChannelTvgId());
                }

                if ((gridEpg.isShown())) {
                    gridEpg.requestFocus();
                }
                if (thisArchive==0){

                    //Исключение двух быстрых кликов
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 600) {
                        return false;
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();

                    if (playedChannelPosition>=playlist.size()-1){
                        return false;
                    }
                    playedChannelPosition = playedChannelPosition+1;
                    handler_hide.removeCallbacksAndMessages(null);

                    getChannelInfo(playlist.get(playedChannelPosition).getChannelTvgId());

                    player.release();
                    startChannelPlay(playlist.get(playedChannelPosition).getChannelUrl());
                }

                return false;
            }

            // List view: right moves from channels to the guide and from the guide back to
            // channels; on the group grid it is swallowed.
            if ((!playerIsFull) && (!settings.isShown())){

                //Исключение 2 быстрых кликов
                if (SystemClock.elapsedRealtime() - mLastClickTime < 600) {
                    return false;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                if((this.grid_channel_list.isShown())){

                    GetArchiveEpg(playlist.get(focusedChannelPosition).getChannelTvgId());
                    hide_Channel_List();
                    hide_Group_List();
                    channelsRightButton.setVisibility(View.VISIBLE);
                    epgButton.setVisibility(View.GONE);
                    leftButton.setVisibility(View.GONE);

                    return false;

                }else if((gridEpg.isShown())){

                    this.grid_channel_list.setVisibility(View.VISIBLE);
                    this.grid_channel_list.requestFocus();
                    hide_Group_List();

                    gridEpg.setVisibility(View.GONE);
                    channelsRightButton.setVisibility(View.GONE);
                    epgButton.setVisibility(View.VISIBLE);
                    leftButton.setVisibility(View.VISIBLE);

                    return false;

                }else if((grid_group_list.isShown())){

                    return false;
                }

            }

        }

        if (KeyEvent.KEYCODE_DPAD_UP == event.getKeyCode()) {

            // Up from the overlay opens settings.
            if (dpad.isShown()) {

                dpad.setVisibility(View.GONE);
                settings.setVisibility(View.VISIBLE);
                close_settings.requestFocus();
                return false;

            }

            // At the first guide row the key is swallowed, so focus cannot leave the grid upwards.
            if (gridEpg.isShown() && (selectedEpgItemPosition==0)){
                return false;
            }

            // Full screen: up shows the info bar of the playing channel, then falls through to
            // super.
            if (playerIsFull){

                handler_hide.removeCallbacksAndMessages(null);
                getChannelInfo(playlist.get(playedChannelPosition).getChannelTvgId());
            }

            // Wrap upwards: on row 0 the first press arms startChannelList and the next one jumps
            // to the last row. An up press anywhere else disarms it.
            if (this.grid_channel_list.isShown() && (focusedChannelPosition==0) && (!settings.isShown())){

                    if (SystemClock.elapsedRealtime() - mLastClickTime < 600) {
                        return false;
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();

                    if (startChannelList) {
                        grid_channel_list.setSelection(grid_channel_list.getAdapter().getCount() - 1);
                        focusedChannelPosition = grid_channel_list.getAdapter().getCount() - 1;
                        adapter.notifyDataSetChanged(); // you have to update the whole list
                    }

                    startChannelList = true;
                    return false;

            }else {
                startChannelList = false;
            }

        }

        if (KeyEvent.KEYCODE_DPAD_DOWN == event.getKeyCode()) {

            // Down from the overlay enters favourites edit mode and adds the focused channel, like
            // the dpad_down click.
            if (dpad.isShown()) {

                    checkFavorite = true;
                channel_list_status.setText("Для сохранения нажмите - Назад");
            // создание или подключение класса бд
            SQLiteDatabase db2 = dbHelper.getWritableDatabase();
            if(!(checkedItems.contains(playlist.get(focusedChannelPosition).getChannelName()))){
                checkedItems.add(playlist.get(focusedChannelPosition).getChannelName());
                // создаем объект для данных
                ContentValues cv = new ContentValues();
                cv.put("channelName", playlist.get(focusedChannelPosition).getChannelName());
                // вставляем запись
                db2.insert("favoriteChannels", null, cv);
            }
            // закрываем подключение
            dbHelper.close();

                adapter.notifyDataSetChanged();
                dpad.setVisibility(View.GONE);

                return false;

            }

            // Wrap downwards, mirroring up: the first press on the last row arms endChannelList,
            // and the next one returns to row 0.
            if (this.grid_channel_list.isShown() && (focusedChannelPosition==(playlist.size()-1)) && (!settings.isShown())){

                if (SystemClock.elapsedRealtime() - mLastClickTime < 600) {
                    return false;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                if (endChannelList) {
                    grid_channel_list.setSelection(0);
                    focusedChannelPosition = 0;
                    adapter.notifyDataSetChanged(); // you have to update the whole list
                }
                endChannelList = true;

                return false;

            } else {
                endChannelList = false;
            }

        }

        // Centre is ignored while the overlay is open. In full screen it returns to the list view
        // at the played channel, or leaves the activity when the exit prompt is showing.
        if (KeyEvent.KEYCODE_DPAD_CENTER == event.getKeyCode()){
            if (dpad.isShown()) {
                return false;
            }
            if((playerIsFull) && (!exitLayout.isShown())){

                if (SystemClock.elapsedRealtime() - mLastClickTime < 600) {
                    return false;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                handler_hide.removeCallbacksAndMessages(null);
                channelInfo.setVisibility(View.INVISIBLE);

                focusedChannelPosition = playedChannelPosition;
                playerFull(false);
                return false;

            }
            if((playerIsFull) && ((exitLayout.isShown()))){
                finish();
            }

        }

        return super.dispatchKeyEvent(event);

    }

    /**
     * Back walks outward one layer per press: favourites edit mode, then settings, then the
     * overlay. In full screen it toggles the exit prompt; leaving through the prompt takes centre
     * or a click on exitLayout. In list view, from the guide or group grid it shows the channel
     * grid and then goes straight on to full screen with the played group and channel.
     */
    @Override
    public void onBackPressed() {

        if (registration.isShown()){

            finish();
        }

        if (checkFavorite){

            // Leaving favourites edit mode restores the group name in the status line; the changes
            // were already saved as they were made.
            checkFavorite = false;
            channel_list_status.setText(groupListArray.get(selectedGroupPosition).getGroupName());
            adapter.notifyDataSetChanged();

            return;

        }

        if (settings.isShown()){

            settings.setVisibility(View.GONE);
            grid_channel_list.requestFocus();

            return;

        }

        if (dpad.isShown()){

            dpad.setVisibility(View.GONE);
            grid_channel_list.requestFocus();

            return;

        }

        // The first Back in full screen shows the exit prompt; the next one only hides it again.
        if ((playerIsFull) && (!exitLayout.isShown())){

            exitLayout.setVisibility(View.VISIBLE);
            return;
        }

        if ((playerIsFull) && (exitLayout.isShown())){

            exitLayout.setVisibility(View.GONE);

        }

        if ((gridEpg.isShown())) {

            show_Channel_List();
            gridEpg.setVisibility(View.GONE);
        }

        if(grid_group_list.isShown()){

            show_Channel_List();
            hide_Group_List();
        }

        if ((this.grid_channel_list.isShown()) && (!settings.isShown())){

            // Positions are reset to the played group before playerFull(true), because its
            // playlist rebuild reads selectedGroupPosition.
            focusedGroupPosition = selectedGroupPosition = playedGroupPosition;
            focusedChannelPosition = playedChannelPosition;
            playerFull(true);
            getChannelInfo(playlist.get(playedChannelPosition).getChannelTvgId());

        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // The player is released but the field stays set, which onRestart takes as the sign that
        // something was playing.
        if (player != null) {
            player.release();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (player != null) { // released at onStop: the channel plays again, full screen or beside the list
            // playerIsFull is read before startChannelPlay, which switches to full screen. A
            // player that was beside the list is put back there with the side panes closed.
            Boolean full = playerIsFull;
            startChannelPlay(playedUrl);
            if (!full) {
                hide_Group_List();
                gridEpg.setVisibility(View.GONE);
                playerFull(false);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player when the activity is destroyed.
        if (player != null) {
            player.release();
        }
    }

}
