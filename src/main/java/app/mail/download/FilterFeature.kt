/*
 * Decides whether the filter feature is shown by combining a Remote Config flag with a locally
 * stored preference, and builds a promotional list item when it is not. shouldShowFilters is the
 * single decision point. setFilterEnabled writes the preference that it reads, and
 * createFallbackItem calls it to choose between an item and null.
 */
package app.mail.download

import android.content.Context
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.R
import br.com.obnelia.appmail.model.News
import br.com.obnelia.appmail.model.recyclerview.ItemBox
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import kotlin.reflect.KClass
import app.mail.log.AppLog
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import app.prefs.PreferenceKey

class FilterFeature {

   fun shouldShowFilters(): Boolean {

      AppMail
         .configFirebaseManager

      // Lê a flag no Remote Config; só o valor do tipo Boolean é aproveitado.
      var remoteValue: Boolean? = null
      val remoteConfig = FirebaseRemoteConfig.getInstance()
      // The key is looked up by prefix and then matched exactly, so only a parameter with that
      // exact name counts. If it is absent, remoteValue stays null.
      if (remoteConfig.getKeysByPrefix("filters_enabled").contains("filters_enabled")) {
         val value = remoteConfig.getValue("filters_enabled")
         val type: KClass<*> = Boolean::class
         // A value that asBoolean cannot convert is logged at debug level and leaves remoteValue
         // null.
         when (type) {
            Boolean::class -> {
               try {
                  remoteValue = value.asBoolean()
               } catch (e: IllegalArgumentException) {
                  AppLog.debug("GET_CONFIG", "don't convert value -> boolean", e)
               }
            }
            String::class -> value.asString()
            Int::class, Long::class -> {
               try {
                  value.asLong()
               } catch (e: IllegalArgumentException) {
                  AppLog.debug("GET_CONFIG", "don't convert value -> long", e)
               }
            }
            Float::class, Double::class -> {
               try {
                  value.asDouble()
               } catch (e: IllegalArgumentException) {
                  AppLog.debug("GET_CONFIG", "don't convert value -> double", e)
               }
            }
            JSONObject::class -> {
               val json = value.asString()
               try {
                  JSONObject(json)
               } catch (e: JSONException) {
                  AppLog.debug("GET_CONFIG", "don't convert string -> json", e)
               }
            }
            JSONArray::class -> {
               val json = value.asString()
               try {
                  JSONArray(json)
               } catch (e: JSONException) {
                  AppLog.debug("GET_CONFIG", "don't convert string -> json array", e)
               }
            }
         }
      }

      // A missing or unconvertible flag is treated as disabled.
      val configEnabled = remoteValue ?: false

      // With the remote flag off, the method returns true without reading the preference. With it
      // on, the NEW_FEATURE_FILTER preference decides, and it defaults to false.
      return if(!configEnabled) {

         true

      } else {

         AppMail
            .preferences
            .getBoolean(
               PreferenceKey.NEW_FEATURE_FILTER,
               false
            )
      }
   }

   fun setFilterEnabled(enabled: Boolean) {
      AppMail
         .preferences
         .setBoolean(
            PreferenceKey.NEW_FEATURE_FILTER,
            enabled
         )
   }

   fun createFallbackItem(context : Context): ItemBox? {
      // The banner item is built only when shouldShowFilters returns false, meaning the remote
      // flag is on and the preference is unset or false. Otherwise null is returned.
      return if(!shouldShowFilters()) {

         ItemBox(
            News(
               R.drawable.feature_banner_filter,
               context.getString(R.string.new_feature_title),
               context.getString(R.string.new_feature_title_highlight),
               context.getString(R.string.new_feature_desc),
               context.getString(R.string.new_feature_desc_highlight)
            )
         )

      } else {

         null
      }
   }
}
