/*
 * Maps lowercase scene names to drawable resource ids for scene backgrounds, with one of two fixed
 * images as the fallback when a name is unknown. Callers can read the whole name-to-entry table
 * through getBackgrounds or ask resIdFor for a single id. resIdFor lowercases the name first, so
 * mixed-case names still match, and a null name becomes an empty key that matches no entry. The
 * table is built once per instance and nothing in the class changes it afterwards.
 */
package app.scene

import com.velretec.mygrenton.R
import java.util.Locale

class SceneBackgrounds {

    /**
     * The fallback choices for resIdFor; Scene reuses the holiday drawable and SceneDouble reuses
     * the gate_2 drawable from the table below.
     */
    enum class Background(val resId: Int) {
        Scene(R.drawable.scene_holiday),
        SceneDouble(R.drawable.scene_gate_2)
    }

    /**
     * Holds a single drawable id for one named background.
     */
    class BackgroundEntry(val resId: Int)

    /**
     * Every key is lowercase because resIdFor lowercases its input before the lookup; a key
     * containing an uppercase letter could never be found. Several keys may point to the same
     * drawable, for example party and party_1.
     */
    private val backgroundsByName: Map<String, BackgroundEntry> = mapOf(
        "alarm" to BackgroundEntry(R.drawable.scene_alarm),
        "alarm_1" to BackgroundEntry(R.drawable.scene_alarm_1),
        "alarm_2" to BackgroundEntry(R.drawable.scene_alarm_2),
        "blinds_1" to BackgroundEntry(R.drawable.scene_blinds_1),
        "blinds_2" to BackgroundEntry(R.drawable.scene_blinds_2),
        "blinds_3" to BackgroundEntry(R.drawable.scene_blinds_3),
        "christmas_garden" to BackgroundEntry(R.drawable.scene_christmas_garden),
        "cooling" to BackgroundEntry(R.drawable.scene_cooling),
        "detector" to BackgroundEntry(R.drawable.scene_detector),
        "dining_room" to BackgroundEntry(R.drawable.scene_dining_room),
        "garage_1" to BackgroundEntry(R.drawable.scene_garage_1),
        "garage_2" to BackgroundEntry(R.drawable.scene_garage_2),
        "garden" to BackgroundEntry(R.drawable.scene_garden),
        "garden_party" to BackgroundEntry(R.drawable.scene_garden_party),
        "gate_1" to BackgroundEntry(R.drawable.scene_gate_1),
        "gate_2" to BackgroundEntry(R.drawable.scene_gate_2),
        "gate_3" to BackgroundEntry(R.drawable.scene_gate_3),
        "heating" to BackgroundEntry(R.drawable.scene_heating),
        "holiday" to BackgroundEntry(R.drawable.scene_holiday),
        "home_1" to BackgroundEntry(R.drawable.scene_home_1),
        "home_2" to BackgroundEntry(R.drawable.scene_home_2),
        "home_3" to BackgroundEntry(R.drawable.scene_home_3),
        "leds_1" to BackgroundEntry(R.drawable.scene_leds_1),
        "leds_2" to BackgroundEntry(R.drawable.scene_leds_2),
        "leds_3" to BackgroundEntry(R.drawable.scene_leds_3),
        "lighting_1" to BackgroundEntry(R.drawable.scene_lighting_1),
        "lighting_2" to BackgroundEntry(R.drawable.scene_lighting_2),
        "lighting_3" to BackgroundEntry(R.drawable.scene_lighting_3),
        "lighting_4" to BackgroundEntry(R.drawable.scene_lighting_4),
        "lighting_5" to BackgroundEntry(R.drawable.scene_lighting_5),
        "living_room" to BackgroundEntry(R.drawable.scene_living_room),
        "lock_door" to BackgroundEntry(R.drawable.scene_lock_door),
        "movie_watching" to BackgroundEntry(R.drawable.scene_movie_watching),
        "night_light" to BackgroundEntry(R.drawable.scene_night_light),
        "party" to BackgroundEntry(R.drawable.scene_party),
        "party_1" to BackgroundEntry(R.drawable.scene_party),
        "party_2" to BackgroundEntry(R.drawable.scene_party_2),
        "party_3" to BackgroundEntry(R.drawable.scene_party_3),
        "roof_window" to BackgroundEntry(R.drawable.scene_roof_window),
        "tv_watching_1" to BackgroundEntry(R.drawable.scene_tv_watching_1),
        "tv_watching_2" to BackgroundEntry(R.drawable.scene_tv_watching_2),
        "watering" to BackgroundEntry(R.drawable.scene_watering),
        "window" to BackgroundEntry(R.drawable.scene_window),
        "music_1" to BackgroundEntry(R.drawable.scene_music_1),
        "music_2" to BackgroundEntry(R.drawable.scene_music_2),

        "alarm_siren" to BackgroundEntry(R.drawable.scene_alarm_siren),
        "cleaning" to BackgroundEntry(R.drawable.scene_cleaning),
        "color" to BackgroundEntry(R.drawable.scene_color),
        "door_garage" to BackgroundEntry(R.drawable.scene_door_garage),
        "garden_lantern" to BackgroundEntry(R.drawable.scene_garden_lantern),
        "garden_thuja" to BackgroundEntry(R.drawable.scene_garden_thuja),
        "garden_trees" to BackgroundEntry(R.drawable.scene_garden_trees),
        "gate_wicket" to BackgroundEntry(R.drawable.scene_gate_wicket),
        "good_night" to BackgroundEntry(R.drawable.scene_good_night),
        "hot_tub" to BackgroundEntry(R.drawable.scene_hot_tub),
        "jacuzzi" to BackgroundEntry(R.drawable.scene_jacuzzi),
        "pathway_globes" to BackgroundEntry(R.drawable.scene_pathway_globes),
        "pool" to BackgroundEntry(R.drawable.scene_pool),
        "salt_cave" to BackgroundEntry(R.drawable.scene_salt_cave),
        "sauna" to BackgroundEntry(R.drawable.scene_sauna)
    )

    /**
     * Returns the class's own table instance as a read-only Map, so callers see exactly the
     * entries resIdFor searches.
     */
    fun getBackgrounds(): Map<String, BackgroundEntry> {
        return backgroundsByName
    }

    /**
     * Example: "Garden" becomes "garden" and resolves to scene_garden. Null becomes "" and falls
     * back to Scene, giving scene_holiday. "unknown" with SceneDouble gives scene_gate_2.
     */
    fun resIdFor(name: String?, defaultBackground: Background = Background.Scene): Int {
        // Locale.ROOT keeps lowercasing independent of the device language, so a name such as
        // "TITLE" lowercases the same way under a Turkish locale as under any other.
        val sceneName = name?.lowercase(Locale.ROOT).orEmpty()
        return backgroundsByName[sceneName]?.resId ?: defaultBackground.resId
    }
}
