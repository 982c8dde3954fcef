// Starts the stand-in servers on this machine (the FM song-list backend, the YouTube Data API, the
// update file server) and points the app's base-URL settings at them.
package stubserver;

import android.content.Context;

import com.project.gugu.music.utils.PreferencesUtils;

import java.io.IOException;

public class StubServers {
    public static void startAll(Context context) throws IOException {
        PreferencesUtils.putString(context, "fm_base_url", FmServer.start());
        PreferencesUtils.putString(context, "youtube_base_url", YoutubeServer.start());
        PreferencesUtils.putString(context, "update_base_url", FileServer.start());
    }
}
