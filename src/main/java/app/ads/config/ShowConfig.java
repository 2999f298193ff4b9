/*
 * Gson model pairing a placement name with its show setting, kept as the raw JSON string.
 */
package app.ads.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ShowConfig {

    @SerializedName("placement_name")
    @Expose
    public String name;
    @SerializedName("show")
    @Expose
    public String value;

}
