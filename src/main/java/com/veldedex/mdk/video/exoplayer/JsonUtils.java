/*
 * Static helpers that flatten ExoPlayer objects into org.json structures for event payloads:
 * formats, lists of formats, timelines, ID3 metadata, load-completion data and format changes.
 * Every builder swallows JSONException and returns whatever it had filled in, so a failure yields
 * a partial object instead of an exception. There are two format shapes. formatToJson gives a
 * short summary, while mediaFormatToJson adds codec-level fields and backs the format-list helper.
 * The format-change overload of formatToJson combines both shapes.
 */
package com.veldedex.mdk.video.exoplayer;

import android.support.annotation.NonNull;
import android.util.Base64;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.id3.GeobFrame;
import com.google.android.exoplayer2.metadata.id3.PrivFrame;
import com.google.android.exoplayer2.metadata.id3.TextInformationFrame;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    @NonNull
    static JSONArray getListMediaFormatToJsonArray(List<Format> totalTrackInfoList) {
        // Iterates in list order, so index i of the array matches format i. An empty list gives an
        // empty array, and a null list throws NullPointerException.
        JSONArray jsonArrTotalTracksInfo = new JSONArray();
        for(Format format: totalTrackInfoList){
            jsonArrTotalTracksInfo.put(mediaFormatToJson(format));
        }
        return jsonArrTotalTracksInfo;
    }

    /**
     * Short summary of a single format. Integer fields keep ExoPlayer's Format.NO_VALUE as it is,
     * so an unset width or bitrate appears as that sentinel number. A null string such as id or
     * language makes put remove the key, so that key is absent from the result.
     */
    static JSONObject formatToJson(Format source) {
        JSONObject result = new JSONObject();
        try {
            result.put("id", source.id);
            result.put("sampleMimeType",source.sampleMimeType);
            result.put("bitrate", source.bitrate);
            result.put("width",source.width);
            result.put("height", source.height);
            result.put("frameRate", source.frameRate);

            result.put("sampleRate", source.sampleRate);

            result.put("codecs", source.codecs);
            result.put("language", source.language);
            result.put("channelCount", source.channelCount);

        } catch (JSONException e) {
        }
        return result;
    }

    /**
     * Fuller per-track description used by getListMediaFormatToJsonArray. It adds max input size,
     * rotation, pixel aspect ratio, PCM encoding, encoder delay and padding, and subsample offset.
     * Unlike formatToJson, it leaves out frameRate and codecs.
     */
    private static JSONObject mediaFormatToJson(Format source) {
        JSONObject result = new JSONObject();
        try {
            result.put("id", source.id);
            result.put("sampleMimeType",source.sampleMimeType);
            result.put("bitrate", source.bitrate);
            result.put("maxInputSize",source.maxInputSize);
            result.put("width",source.width);
            result.put("height", source.height);
            result.put("rotationDegrees", source.rotationDegrees);
            result.put("pixelWidthHeightRatio", source.pixelWidthHeightRatio);
            result.put("channelCount", source.channelCount);
            result.put("sampleRate", source.sampleRate);
            result.put("pcmEncoding", source.pcmEncoding);
            result.put("encoderDelay", source.encoderDelay);
            result.put("encoderPadding", source.encoderPadding);
            result.put("language", source.language);
            result.put("subsampleOffsetUs", source.subsampleOffsetUs);

        } catch (JSONException e) {
        }
        return result;
    }

    /**
     * Builds {"periods": {...}, "windows": {...}}, with each map keyed by the decimal index string
     * rather than stored as an array. One Period object and one Window object are reused and
     * filled in place on each pass, so only the values copied out survive the loop. An empty
     * timeline yields two empty maps.
     */
    static JSONObject timelineToJson(Timeline timeline) {
        Timeline.Period timelinePeriod = new Timeline.Period();
        Timeline.Window timelineWindow = new Timeline.Window();
        int numberPeriods = timeline.getPeriodCount();
        int numberWindows = timeline.getWindowCount();
        JSONObject result = new JSONObject();
        try {
            JSONObject periodsMapObject = new JSONObject();
            JSONObject windowsMapObject = new JSONObject();
            for (int periodIndex = 0; periodIndex < numberPeriods; periodIndex++) {
                timeline.getPeriod(periodIndex, timelinePeriod);
                long periodDurationMs = timelinePeriod.getDurationMs();
                // Each period is keyed by its index. An unknown duration (TIME_UNSET) is sent as 0.
                // For example, a first period with no known length reports "0": {"duration": 0}.
                JSONObject periodObject = new JSONObject();
                periodObject.put("duration", periodDurationMs == C.TIME_UNSET ? 0 : periodDurationMs);
                periodsMapObject.put(String.valueOf(periodIndex), periodObject);
            }
            // Windows use the same index keys and the same rule of sending an unknown duration as
            // 0. They also add the seekable and dynamic flags. For example, a dynamic, seekable
            // window of unknown length gives "0": {"duration": 0, "isSeekable": true, "isDynamic":
            // true}.
            for (int windowIndex = 0; windowIndex < numberWindows; windowIndex++) {
                timeline.getWindow(windowIndex, timelineWindow);
                JSONObject windowObject = new JSONObject();
                windowObject.put("duration", timelineWindow.getDurationMs() == C.TIME_UNSET ? 0 : timelineWindow.getDurationMs());
                windowObject.put("isSeekable", timelineWindow.isSeekable);
                windowObject.put("isDynamic", timelineWindow.isDynamic);
                windowsMapObject.put(String.valueOf(windowIndex), windowObject);
            }
            result.put("periods", periodsMapObject);
            result.put("windows", windowsMapObject);
        } catch (JSONException e) {
        }

        return result;
    }

    /**
     * All entries write into one flat object. When there are several frames, later frames
     * overwrite shared keys, and keys set only by earlier frames stay. For example, a
     * TextInformationFrame followed by a PrivFrame leaves type, owner and privateData from the
     * PrivFrame, plus description and value from the text frame. Entries of any other type are
     * skipped, and empty metadata gives {}.
     */
    public static JSONObject metadataToJson(Metadata metadata) {
        JSONObject jsonObject = new JSONObject();
        try {
            for (int index = 0; index < metadata.length(); index++) {
                Metadata.Entry entry = metadata.get(index);
                if (entry instanceof TextInformationFrame) {
                    TextInformationFrame textInformationFrame = (TextInformationFrame) entry;
                    // Every handled branch writes "type" from the frame's ID3 id.
                    jsonObject.put("type", textInformationFrame.id);
                    jsonObject.put("description", textInformationFrame.description);
                    jsonObject.put("value", textInformationFrame.value);
                } else if (entry instanceof PrivFrame) {
                    PrivFrame privFrame = (PrivFrame) entry;
                    jsonObject.put("type", privFrame.id);
                    jsonObject.put("owner", privFrame.owner);
                    // Byte payloads are sent as Base64 text.
                    jsonObject.put("privateData", Base64.encodeToString(privFrame.privateData, Base64.NO_WRAP));
                } else if (entry instanceof GeobFrame) {
                    GeobFrame geobFrame = (GeobFrame) entry;
                    jsonObject.put("type", geobFrame.id);
                    jsonObject.put("mimeType", geobFrame.mimeType);
                    jsonObject.put("filename", geobFrame.filename);
                    jsonObject.put("description", geobFrame.description);
                    jsonObject.put("data", Base64.encodeToString(geobFrame.data, Base64.NO_WRAP));
                }
            }
        } catch (JSONException e) {
        }
        return jsonObject;
    }

    /**
     * Packs load-completion values into one object whose keys match the parameter names, except
     * that mediaDuration is stored as "duration". trackFormat is optional and its key is left out
     * when it is null. Every other value is written as given, including any unset sentinels.
     */
    @NonNull
    static JSONObject loadCompletedToJson(int dataType,
                                          int trackType, Format trackFormat,
                                          int trackSelectionReason,
                                          long mediaStartTimeMs, long mediaEndTimeMs,
                                          long elapsedRealtimeMs, long loadDurationMs,
                                          long bytesLoaded, long mediaDuration) {
        JSONObject value = new JSONObject();
        try {
            value.put("dataType", dataType);
            value.put("trackType", trackType);
            if (trackFormat != null){
                value.put("trackFormat", formatToJson(trackFormat));
            }
            value.put("trackSelectionReason", trackSelectionReason);
            value.put("mediaStartTimeMs", mediaStartTimeMs);
            value.put("mediaEndTimeMs", mediaEndTimeMs);
            value.put("elapsedRealtimeMs", elapsedRealtimeMs);
            value.put("loadDurationMs", loadDurationMs);
            value.put("bytesLoaded", bytesLoaded);
            value.put("duration", mediaDuration);
        } catch (JSONException e) {
        }
        return value;
    }

    /**
     * Format-change payload. It holds the new format in the short summary shape under "formats"'
     * sibling key "format", totalTrackInfo in the fuller shape under "formats", and the trigger
     * code and media time as passed in. A null list or a null format throws NullPointerException,
     * which the JSONException catch does not stop.
     */
    @NonNull
    static JSONObject formatToJson(final Format format,
                                         int trigger,
                                         long mediaTimeMs,
                                         List<Format> totalTrackInfo) {
        JSONObject value = new JSONObject();
        try {
            final JSONArray jsonTotalTracksInfo = JsonUtils.getListMediaFormatToJsonArray(totalTrackInfo);

            value.put("format", formatToJson(format));
            value.put("formats", jsonTotalTracksInfo);
            value.put("trigger", trigger);
            value.put("mediaTimeMs", mediaTimeMs);

        } catch (JSONException e) {
        }
        return value;
    }
}
