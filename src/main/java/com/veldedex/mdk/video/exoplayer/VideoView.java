/*
 * A RelativeLayout that wraps a SimpleExoPlayerView with its controller hidden, and builds,
 * prepares and releases a SimpleExoPlayer for one content URI at a time. load stores the URI,
 * content type and options, releases any earlier player and calls initializePlayer.
 * initializePlayer picks a DRM scheme from the content type, creates a track selector and player,
 * then builds and prepares a media source for that type. Listener fields set before load are
 * handed to sources and the DRM manager only as they are built. An inner player listener tracks
 * whether the timeline is static and records format lists per renderer type for getTotalTrackInfo,
 * while releasePlayer keeps the window index and drops the player and track selector. The control
 * calls do nothing when there is no player.
 */
package com.veldedex.mdk.video.exoplayer;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;
import com.google.android.exoplayer2.drm.FrameworkMediaDrm;
import com.google.android.exoplayer2.drm.UnsupportedDrmException;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.AdaptiveMediaSourceEventListener;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlaybackControlView;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoView extends RelativeLayout {
    private static final String TAG = "VideoView";
    /**
     * Key in the load options that holds the DRM license URL.
     */
    private static final String LA_URL = "laUrl";

    /**
     * Shared by adaptive track selection and the metered data sources, so bandwidth measured while
     * loading chunks feeds quality selection.
     */
    protected static final DefaultBandwidthMeter BANDWIDTH_METER = new DefaultBandwidthMeter();

    private AudioFocusService audioFocusService;
    private SimpleExoPlayerView simpleExoPlayerView;
    /**
     * Keyed by renderer type and filled only in onTracksChanged; entries survive release and
     * reload until the same type is written again.
     */
    private Map<Integer, List<Format>> trackFormats = new HashMap<>();

    public DefaultDrmSessionManager.EventListener drmSessionEventsListener;

    private SimpleExoPlayer player;

    /**
     * True when the current player has no prepared source, meaning it was just created or has hit
     * an error; initializePlayer prepares only then.
     */
    private boolean playerNeedsSource;

    /**
     * False until the first load; every later load releases the previous player first.
     */
    protected boolean isActive;
    /**
     * True when the last timeline window was not dynamic; it decides whether a new player seeks to
     * the saved window and whether prepare keeps its position.
     */
    public boolean isTimelineStatic;
    /**
     * Window index saved by releasePlayer and restored on the next player when the timeline was
     * static.
     */
    private int playerWindow;

    private DataSource.Factory mediaDataSourceFactory;
    protected Handler mainHandler;
    private Timeline.Window window;
    protected Uri contentUri;
    protected int contentType;

    private MappingTrackSelector trackSelector;

    private ExoPlayer.EventListener myExoPlayerEventListener = new MyExoPlayerEventListener();
    private PlaybackControlView.VisibilityListener myVisibilityListener = new MyVisibilityListener();
    private ExtractorMediaSource.EventListener myExtractorEventsListener = new EmptyExtractorEventListener();
    private AdaptiveMediaSourceEventListener mediaSourceEventListener;
    private JSONObject loadArguments;

    public VideoView(Context context) {
        super(context);
        init(context);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Shared by all constructors, so a view inflated from XML is set up the same way as one built
     * in code.
     */
    private void init(Context context) {
        audioFocusService = new AudioFocusService(context);

        simpleExoPlayerView = new SimpleExoPlayerView(context);
        simpleExoPlayerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        addView(simpleExoPlayerView);

        // The metered factory loads chunks and segments; DASH and SmoothStreaming manifests use an
        // unmetered one built in buildMediaSource.
        mediaDataSourceFactory = buildDataSourceFactory(true);
        mainHandler = new Handler();
        window = new Timeline.Window();
        simpleExoPlayerView.setControllerVisibilityListener(myVisibilityListener);

        // The controller stays off; MyVisibilityListener switches it off again whenever its
        // visibility changes.
        simpleExoPlayerView.setUseController(false);

        simpleExoPlayerView.requestFocus();
    }

    public void onActivityDestroyed() {
        releasePlayer();
    }

    public void setDrmSessionEventsListener(DefaultDrmSessionManager.EventListener drmSessionEventsListener) {
        this.drmSessionEventsListener = drmSessionEventsListener;
    }

    public MappingTrackSelector.MappedTrackInfo getCurrentMappedTrackInfo() {
        return trackSelector.getCurrentMappedTrackInfo();
    }

    public void initializePlayer() throws UnsupportedDrmException {
        if (contentUri == null) {
            return;
        }

        String drmTypeStr = "";
        // DASH maps to Widevine and SmoothStreaming to PlayReady; HLS and other types keep the
        // empty string and get no DRM manager.
        if (contentType == C.TYPE_DASH) {
            drmTypeStr = C.WIDEVINE_UUID.toString();
        }
        else if (contentType == C.TYPE_SS) {
            drmTypeStr = C.PLAYREADY_UUID.toString();
        }
        
        if (player == null) {
            UUID drmSchemeUuid = null;
            if (drmTypeStr != null && !drmTypeStr.isEmpty())
                drmSchemeUuid = UUID.fromString(drmTypeStr);

            DrmSessionManager<FrameworkMediaCrypto> drmSessionManager = null;
            if (drmSchemeUuid != null) {
                String drmLicenseUrl = null;
                try {
                    // getString throws when the key is absent, which leaves the license URL null.
                    drmLicenseUrl = loadArguments.getString(LA_URL);
                }
                catch(JSONException exc) {
                }

                // An UnsupportedDrmException leaves the player null, and load passes the reason on
                // to its caller.
                drmSessionManager = buildDrmSessionManager(drmSchemeUuid, drmLicenseUrl, null);
            }

            // A new selector for each player; setAudioTrack and getCurrentMappedTrackInfo depend
            // on it.
            trackSelector = createTrackSelector();

            // Extension renderer mode 0: extension renderers off.
            player =
                    ExoPlayerFactory.newSimpleInstance(
                            getContext(), trackSelector, new DefaultLoadControl(), drmSessionManager, 0);

            player.addListener(myExoPlayerEventListener);

            simpleExoPlayerView.setPlayer(player);

            // Shown again because dispose sets the surface to GONE.
            simpleExoPlayerView.getVideoSurfaceView().setVisibility(View.VISIBLE);

            // Uses the flag left by the previous player's timeline to return to the window saved
            // at release.
            if (isTimelineStatic) {
                player.seekToDefaultPosition(playerWindow);
            }

            playerNeedsSource = true;
        }

        if (playerNeedsSource) {
            Uri[] uris = new Uri[]{contentUri};
            // When a storage permission request is started, this returns before prepare with
            // playerNeedsSource still true, so a later call can prepare; audio focus is not
            // requested on this path.
            if (Util.maybeRequestReadExternalStoragePermission((Activity) getContext(), uris)) {
                return;
            }

            MediaSource mediaSource = buildMediaSource(contentUri);

            // Static timelines keep the position and state from the seek above; dynamic or unknown
            // ones reset both.
            player.prepare(mediaSource, !isTimelineStatic, !isTimelineStatic);
            playerNeedsSource = false;

            // Always starts playback; VideoPlugin.load then applies its stored flag.
            player.setPlayWhenReady(true);
            player.setTextOutput(null);
        }

        // Requested on every call that reaches here, even when nothing new was prepared.
        audioFocusService.requestAudioFocus();
    }

    /**
     * Relies on createTrackSelector returning a DefaultTrackSelector; the preference applies to
     * the current selector and is lost when a later load creates a new one.
     */
    public void setAudioTrack(String language) {
        ((DefaultTrackSelector) this.trackSelector).setParameters(((DefaultTrackSelector) this.trackSelector).getParameters().withPreferredAudioLanguage(language));
    }
    /**
     * Returns a new DataSource factory.
     *
     * @param useBandwidthMeter  Whether the shared bandwidth meter is used by the DataSource factory.
     * @return A new DataSource factory.
     */
    private DataSource.Factory buildDataSourceFactory(boolean useBandwidthMeter) {
        return buildDataSourceFactory(useBandwidthMeter ? BANDWIDTH_METER : null);
    }

    protected HttpDataSource.Factory buildHttpDataSourceFactory(boolean useBandwidthMeter) {
        return buildHttpDataSourceFactory(useBandwidthMeter ? BANDWIDTH_METER : null);
    }

    /**
     * Returns a new DataSource factory.
     *
     * @param bandwidthMeter     This bandwidthMeter will be used in the DefaultHttpDataSourceFactory which is used to build the DataSource.
     * @return A new DataSource factory.
     */
    DataSource.Factory buildDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
        return new DefaultDataSourceFactory(
                getContext(),
                bandwidthMeter,
                buildHttpDataSourceFactory(bandwidthMeter));
    }

    HttpDataSource.Factory buildHttpDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
        return new DefaultHttpDataSourceFactory(Util.getUserAgent(getContext(), "ExoPlayerDemo"), bandwidthMeter);
    }

    protected MappingTrackSelector createTrackSelector() {
        // Adaptive selection reads the same shared meter that the chunk data sources update.
        TrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(BANDWIDTH_METER);
        return new DefaultTrackSelector(videoTrackSelectionFactory);
    }

    /**
     * The source class follows contentType rather than the URI; for example C.TYPE_HLS uses the
     * metered factory for both playlists and segments, and an unknown type throws
     * IllegalStateException out through load.
     */
    private MediaSource buildMediaSource(Uri uri) {
        MediaSource mediaSource;
        switch(contentType)
        {
            case C.TYPE_DASH:
                mediaSource = new DashMediaSource(uri, buildDataSourceFactory(false),
                        new DefaultDashChunkSource.Factory(mediaDataSourceFactory), mainHandler, mediaSourceEventListener);
                break;
            case C.TYPE_SS:
                mediaSource = new SsMediaSource(uri, buildDataSourceFactory(false),
                        new DefaultSsChunkSource.Factory(mediaDataSourceFactory), mainHandler, mediaSourceEventListener);
                break;
            case C.TYPE_HLS:
                mediaSource = new HlsMediaSource(uri, mediaDataSourceFactory, mainHandler, mediaSourceEventListener);
                break;
            case C.TYPE_OTHER:
                mediaSource = new ExtractorMediaSource(uri, mediaDataSourceFactory,
                        new DefaultExtractorsFactory(), mainHandler, myExtractorEventsListener);
                break;
            default:
                throw new IllegalStateException("Unsupported type: " + contentType);
        }

        return mediaSource;
    }

    protected DrmSessionManager<FrameworkMediaCrypto> buildDrmSessionManager(UUID uuid,
                                                                           String licenseUrl, String[] keyRequestPropertiesArray) throws
            UnsupportedDrmException {
        DefaultDrmSessionManager drmSessionManager = null;
        // Below API 18 this returns null, so DASH or SmoothStreaming content plays without a DRM
        // manager.
        if (Util.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            AdvancedHttpMediaDrmCallback drmCallback = new AdvancedHttpMediaDrmCallback(licenseUrl,
                    buildHttpDataSourceFactory(false), pairsToMap(keyRequestPropertiesArray));
            // DRM events go to drmSessionEventsListener on the main handler, which is why that
            // listener has to be set before load.
            drmSessionManager = new DefaultDrmSessionManager<>(uuid,
                    FrameworkMediaDrm.newInstance(uuid), drmCallback, null, mainHandler, this.drmSessionEventsListener);
        }

        return drmSessionManager;
    }

    private Map<String, String> pairsToMap(String[] keyRequestPropertiesArray) {
        Map<String, String> keyRequestPropertiesMap = null;
        if (keyRequestPropertiesArray != null) {
            keyRequestPropertiesMap = new HashMap<>();
            // Reads alternating key and value entries; for a trailing unpaired entry, such as
            // length 3, only i = 0 runs and the last element is ignored.
            for (int i = 0; i < keyRequestPropertiesArray.length - 1; i += 2) {
                keyRequestPropertiesMap.put(keyRequestPropertiesArray[i], keyRequestPropertiesArray[i + 1]);
            }
        }
        return keyRequestPropertiesMap;
    }

    public void releasePlayer() {
        audioFocusService.abandonAudioFocus();

        if (player != null) {
            // Saved before release so initializePlayer can restore it.
            playerWindow = player.getCurrentWindowIndex();
            player.removeListener(myExoPlayerEventListener);
            player.release();
            player = null;
            // Cleared so that the next initializePlayer builds a new player and selector together.
            trackSelector = null;
        }
    }

    public void dispose() {
        // Hides the surface, but isActive stays true, so the next load still runs releasePlayer
        // first.
        simpleExoPlayerView.getVideoSurfaceView().setVisibility(View.GONE);

        releasePlayer();
    }

    public void setViewport(int x, int y, int width, int height) {
        // Replaces the view's whole layout params; for example x = 10, y = 20 places it 10 px from
        // the parent's left edge and 20 px from its top, at the given size.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.leftMargin = x;
        params.topMargin = y;
        this.setLayoutParams(params);
    }

    public SimpleExoPlayer getPlayer() {
        return this.player;
    }

    public void load(Uri uri, int type, JSONObject loadArguments) throws UnsupportedDrmException {
        contentUri = uri;
        contentType = type;
        this.loadArguments = loadArguments;

        // The first load only sets the flag, since there is nothing to release yet.
        if (!isActive) {
            this.isActive = true;
        }
        else {
            releasePlayer();
        }

        initializePlayer();
    }

    public void stop() {
        if (player != null) {
            player.stop();
        }
    }

    public void setMediaSourceEventListener(AdaptiveMediaSourceEventListener eventListener) {
        this.mediaSourceEventListener = eventListener;
    }

    public List<Format> getTotalTrackInfo(int trackType) {
        // Null when no track change has recorded that renderer type.
        return trackFormats.get(trackType);
    }

    public void setPlayWhenReady(boolean value) {
        if (player != null) {
            player.setPlayWhenReady(value);
        }
    }

    public void seekTo(long position) {
        if (player != null) {
            player.seekTo(position);
        }
    }

    public long getCurrentPosition() {
        // Reports 0 when no player exists.
        return player == null ? 0 : player.getCurrentPosition();
    }

    public void setVolume(float volume) {
        if (player != null) {
            player.setVolume(volume);
        }
    }

    public class MyExoPlayerEventListener implements ExoPlayer.EventListener {

        @Override
        public void onLoadingChanged(boolean isLoading) {
            // Do nothing.
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // Do nothing.
        }

        @Override
        public void onPositionDiscontinuity() {
            // Do nothing.
        }

        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest) {
            // For example, two windows where the last one is dynamic (a live stream) give false.
            isTimelineStatic = timeline != null
                    && timeline.getWindowCount() > 0
                    && !timeline.getWindow(timeline.getWindowCount() - 1, window).isDynamic;
        }

        @Override
        public void onPlayerError(ExoPlaybackException e) {
            // Marks the player so the next initializePlayer re-prepares it with a fresh source.
            playerNeedsSource = true;
        }

        @Override
        public void onTracksChanged(TrackGroupArray ignored, TrackSelectionArray trackSelections) {
            if (player != null) {
                // A non-null player implies a selector, because both are set and cleared together.
                MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
                if (mappedTrackInfo == null) {
                    Log.d(TAG, "Tracks []");
                } else {
                    // z is the renderer index; trackSelections has one entry per renderer.
                    for (int z = 0; z < trackSelections.length; z++) {
                        TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(z);
                        for (int y = 0; y < trackGroups.length; y++)
                        {
                            List<Format> formats = new ArrayList<>();
                            for (int x = 0; x < trackGroups.get(y).length; x++) {
                                formats.add(trackGroups.get(y).getFormat(x));
                            }
                            // Renderers of the same type, or several groups within one renderer,
                            // overwrite each other; with two audio groups, only the second group's
                            // formats remain.
                            trackFormats.put(player.getRendererType(z), formats);
                        }
                    }
                }
            }
        }
    }

    public class MyVisibilityListener implements PlaybackControlView.VisibilityListener {
        @Override
        public void onVisibilityChange(int visibility) {
            // Keeps the controller disabled whenever its visibility changes.
            simpleExoPlayerView.setUseController(false);
        }
    }
}
