/*
 * Plays a row's audio on tap, passing the path and duration read at tap time and the name fixed at
 * bind time.
 */
package app.story.adapter;

import android.view.View;

public class MusicPlayClickListener implements View.OnClickListener {
    public final MusicAdapter adapter;
    public final String name;
    public final int position;

    public MusicPlayClickListener(MusicAdapter adapter, int position, String name) {
        this.adapter = adapter;
        this.position = position;
        this.name = name;
    }

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        // ignore taps that follow the previous one within 300 ms
        if (currentTime - adapter.lastClickTime >= 300) {
            // Only accepted taps move the mark: with taps 400, 600 and 720 ms after it, the first
            // passes, the second comes 200 ms later and is dropped, and the third passes 320 ms
            // after the first.
            adapter.lastClickTime = currentTime;
            adapter.playListener.onPlay(adapter.names.get(position), name, adapter.durations.get(position).longValue());
        }
    }
}
