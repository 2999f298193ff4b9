/*
 * When the select button is tapped, reports to MusicSelectListener the path and duration read from
 * the adapter's lists at the bind-time position, plus the shown name; no debounce applies here.
 */
package app.story.adapter;

import android.view.View;

public class MusicSelectClickListener implements View.OnClickListener {
    public final MusicAdapter adapter;
    public final String name;
    public final int position;

    public MusicSelectClickListener(MusicAdapter musicAdapter, int position, String name) {
        adapter = musicAdapter;
        this.position = position;
        this.name = name;
    }

    @Override
    public void onClick(View v) {
        adapter.selectListener.onSelect(adapter.names.get(this.position), adapter.durations.get(this.position).longValue(), this.name);
    }
}
