/*
 * Gson model for one placement entry: its name, three Google ad unit ids and a timer, all kept as
 * strings.
 */
package app.ads.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PlacementConfig {

    @SerializedName("placement_name")
    @Expose
    public String adType;
    @SerializedName("google_id_1")
    @Expose
    public String id1;
    @SerializedName("google_id_2")
    @Expose
    public String id2;
    @SerializedName("google_id_3")
    @Expose
    public String id3;
    /**
     * Held as text, so any numeric use needs parsing; Gson leaves it null when the key is absent.
     */
    @SerializedName("timer")
    @Expose
    public String timer;

}
