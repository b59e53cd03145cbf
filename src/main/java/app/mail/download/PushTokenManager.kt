/*
 * Registers and removes this device's Firebase Messaging push token for mail accounts, and keeps
 * each account's notification flag in step with the server replies. subscribe and unsubscribe
 * fetch the current token asynchronously and hand it to the companion helpers, which enqueue the
 * matching request. subscribeWithToken skips the fetch. The success listeners then switch the
 * account's notification flag on or off. resubscribeIfNeeded uses a Remote Config flag and a
 * stored marker to subscribe every saved account once each time the flag is turned on.
 */
package app.mail.download

import com.google.android.gms.tasks.Task
import app.account.AccountManager
import br.com.obnelia.appmail.AppMail
import br.com.obnelia.appmail.model.error.Error
import br.com.obnelia.appmail.requests.retrofit.UOTokenSubscribeRequest
import br.com.obnelia.appmail.requests.retrofit.UOTokenUnsubscribeRequest
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import kotlin.reflect.KClass
import app.mail.log.AppLog
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import app.prefs.PreferenceKey

class PushTokenManager private constructor() :
      UOTokenSubscribeRequest.Listener,
      UOTokenUnsubscribeRequest.Listener {

   companion object {

      /**
       * Lazy initialization is synchronized by default, so one shared instance acts as the
       * listener for all requests.
       */
      private val instanceLazy = lazy { PushTokenManager() }

      fun getInstance() = instanceLazy.value

      private fun onTokenReadySubscribe(
         pushTokenManager: PushTokenManager,
         email: String,
         task: Task<String>
      ) {
         // No request is enqueued when task.isSuccessful is false, and nothing is logged in that case.
         if (task.isSuccessful) {
            val token = task.result

            UOTokenSubscribeRequest(pushTokenManager, email, token)
                  .enqueue()
         }
      }

      private fun onTokenReadyUnsubscribe(
         pushTokenManager: PushTokenManager,
         email: String,
         task: Task<String>
      ) {
         if (task.isSuccessful) {
            val token = task.result

            UOTokenUnsubscribeRequest(pushTokenManager, email, token)
                  .enqueue()
         }
      }
   }

   override fun onTokenSubscribeSuccess(email: String) {
      AccountManager.setNotificationEnabled(email, true)
   }

   override fun onTokenSubscribeError(error: Error) {
      AppLog.error("PushTokenManager", "Not subscribe push token")
   }

   override fun onTokenUnsubscribeSuccess(internalEmail: String) {

      // The unsubscribe reply carries the internal email, so a map from internal email back to
      // stored email is built to find the account. If two stored emails map to the same internal
      // one, the later one in iteration order wins.
      val map = mutableMapOf<String, String>()
      AppMail.preferences.getStringSet(PreferenceKey.EMAILS)
            .forEach { email ->
               val key = AccountManager.getInternalEmail(email)
               map.put(key, email)
            }

      // An internal email with no matching stored account is ignored.
      map[internalEmail]?.let {
         AccountManager.setNotificationEnabled(it, false)
      }
   }

   override fun onTokenUnsubscribeError(error: Error) {
      AppLog.error("PushTokenManager", "Not unsubscribe push token")
   }

   /**
    * Enqueues the request with the given token directly instead of fetching the current one from
    * FirebaseMessaging.
    */
   fun subscribeWithToken(email: String, newPushToken: String) {
      UOTokenSubscribeRequest(this, email, newPushToken)
            .enqueue()
   }

   fun subscribe(email: String) {
      FirebaseMessaging.getInstance()
            .token
            .addOnCompleteListener { task ->
               onTokenReadySubscribe(this, email, task)
            }
   }

   /**
    * Converte o email para o email interno, a menos que ele já seja interno.
    */
   fun unsubscribe(email: String, isInternal: Boolean = false) {
      val internalMail = if (isInternal) email
      else AccountManager.getInternalEmail(email)

      // A blank internal email stops here, before any token fetch or request.
      if (internalMail.isBlank()) return

      FirebaseMessaging.getInstance()
            .token
            .addOnCompleteListener { task ->
               onTokenReadyUnsubscribe(this, internalMail, task)
            }
   }

   fun resubscribeIfNeeded() {

      val preferences = AppMail.preferences
      AppMail.ensureInitialized()
      // Lê a flag no Remote Config; só o valor do tipo Boolean é aproveitado.
      var remoteValue: Boolean? = null
      val remoteConfig = FirebaseRemoteConfig.getInstance()
      // The prefix lookup followed by an exact match means only the exact key counts. If the key
      // is absent, the flag stays false.
      if (remoteConfig.getKeysByPrefix("constants_subscribe_push_token_again")
                  .contains("constants_subscribe_push_token_again")) {
         val value = remoteConfig.getValue("constants_subscribe_push_token_again")
         val type: KClass<*> = Boolean::class
         // A value that asBoolean cannot convert is logged and leaves the flag off.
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

      val shouldPushSubscribeAgain = remoteValue ?: false

      val pushAgainWasResubscribed = preferences.getBoolean(PreferenceKey.WAS_RESUBSCRIBE_PUSH_TOKEN, false)

      // The stored marker makes this run once per activation. With the flag on and the marker
      // false, it subscribes all saved emails and sets the marker, and later calls with the flag
      // still on do nothing. Turning the flag off clears the marker, so switching it on again
      // triggers another full resubscribe.
      if (shouldPushSubscribeAgain && !pushAgainWasResubscribed) {

         val emails = preferences.getStringSet(PreferenceKey.EMAILS)
         emails.forEach {
            subscribe(it)
         }

         // The marker is set as soon as the subscribe calls are started, not after their replies
         // arrive, so this path does not retry a failed subscription.
         preferences.setBoolean(PreferenceKey.WAS_RESUBSCRIBE_PUSH_TOKEN, true)

      } else if (!shouldPushSubscribeAgain && pushAgainWasResubscribed) {
         preferences.setBoolean(PreferenceKey.WAS_RESUBSCRIBE_PUSH_TOKEN, false)
      }
   }
}
