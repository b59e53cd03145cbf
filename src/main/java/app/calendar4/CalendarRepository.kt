/*
 * Backs the calendar settings and user info with a stored copy for the current account, an
 * in-memory copy, and network requests. config() and userInfo() return Observables that do their
 * lookup anew for each subscriber. A stored config is emitted at once while a background request
 * refreshes it. A fetched config goes through saveConfig, which keeps the stored alarm settings,
 * and is then announced on the EventBus. User info is only ever kept in memory.
 */
package app.calendar4

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter
import app.account.AccountManager
import app.event.CalendarConfigChangedEvent
import org.greenrobot.eventbus.EventBus
import br.com.obnelia.appmail.model.calendar.CalendarConfig
import br.com.obnelia.appmail.model.calendar.CalendarUserInfo
import br.com.obnelia.appmail.requests.retrofit.calendar.CalendarConfigRequest
import br.com.obnelia.appmail.requests.retrofit.calendar.CalendarUserInfoRequest

class CalendarRepository : CalendarConfigManager {
  /**
   * In-memory copy of the last config passed to saveConfig, including a null one.
   */
  override var config: CalendarConfig? = null
    private set
  private var userInfo: CalendarUserInfo? = null
  /**
   * Read again on every access, so it follows whichever email AccountManager reports as current at
   * that moment.
   */
  private val localConfig: CalendarConfig?
    get() = AccountManager.getCalendarConfig(AccountManager.getCurrentEmail())

  override fun config(): Observable<CalendarConfig> {
    return Observable.create { emitter -> loadConfig(this, emitter) }
  }

  /**
   * A null emitter marks a background refresh: on success the result still reaches the store and
   * the EventBus, and on error nothing is reported.
   */
  private fun createConfigRequest(emitter: ObservableEmitter<CalendarConfig>?): CalendarConfigRequest {
    return CalendarConfigRequest(object : CalendarConfigRequest.Listener {
      override fun onCalendarConfigSuccess(calendarConfig: CalendarConfig) {
        // preserveAlarm is true so the fetched config cannot overwrite the alarm choices already
        // stored on the device.
        saveConfig(calendarConfig, true)
        EventBus.getDefault().post(CalendarConfigChangedEvent(calendarConfig))
        emitter?.onNext(calendarConfig)
      }

      override fun onCalendarConfigError(error: br.com.obnelia.appmail.model.error.Error) {
        if (emitter != null && !emitter.isDisposed()) {
          // The model error is turned into a Kotlin Error (java.lang.Error) that carries only its
          // message, and it is sent only while someone is still subscribed.
          emitter.onError(Error(error.message))
        }
      }
    })
  }

  override fun userInfo(): Observable<CalendarUserInfo> {
    return Observable.create { emitter -> loadUserInfo(this, emitter) }
  }

  private fun createUserInfoRequest(emitter: ObservableEmitter<CalendarUserInfo>): CalendarUserInfoRequest {
    return CalendarUserInfoRequest(object : CalendarUserInfoRequest.Listener {
      override fun onUserInfoSuccess(calendarUserInfo: CalendarUserInfo) {
        setUserInfo(calendarUserInfo)
        emitter.onNext(calendarUserInfo)
      }

      override fun onUserInfoError(error: br.com.obnelia.appmail.model.error.Error) {
        if (!emitter.isDisposed()) {
          emitter.onError(Error(error.message))
        }
      }
    })
  }

  private fun setUserInfo(calendarUserInfo: CalendarUserInfo?) {
    this.userInfo = calendarUserInfo
  }

  /**
   * When a stored config exists, its alarm fields replace the incoming ones. For example, if
   * alarmEnabled is stored as false and the server sends true, false is saved. A null config is
   * not stored, but it still clears the in-memory copy.
   */
  override fun saveConfig(calendarConfig: CalendarConfig?, preserveAlarm: Boolean) {
    if (preserveAlarm) {
      val localConfig = this.localConfig
      if (localConfig != null) {
        calendarConfig?.alarmEnabled = localConfig.alarmEnabled
        calendarConfig?.alarmTime = localConfig.alarmTime
      }
    }
    if (calendarConfig != null) {
      saveLocalConfig(calendarConfig)
    }
    this.config = calendarConfig
  }

  fun saveLocalConfig(calendarConfig: CalendarConfig) {
    AccountManager.saveCalendarConfig(AccountManager.getCurrentEmail(), calendarConfig)
  }

  companion object {
    // Emits the stored config (refreshing it in the background), else the cached one, else fetches it.
    private fun loadConfig(calendarRepository: CalendarRepository, emitter: ObservableEmitter<CalendarConfig>) {
      val localConfig = calendarRepository.localConfig
      val config = calendarRepository.config

      if (localConfig != null) {
        // preserveAlarm is false because the config already comes from storage; this call only
        // fills the in-memory copy.
        calendarRepository.saveConfig(localConfig, false)
        emitter.onNext(localConfig)
        // The refresh runs after the stored value has been emitted, so subscribers see the stored
        // config first and get the fresh one only through the EventBus event.
        calendarRepository.createConfigRequest(null).enqueue()
      } else if (config != null) {
        // The in-memory copy is used only when nothing is stored for the current email, for
        // example after the current account has changed.
        emitter.onNext(calendarRepository.config!!)
      } else {
        calendarRepository.createConfigRequest(emitter).enqueue()
      }

    }

    private fun loadUserInfo(calendarRepository: CalendarRepository, emitter: ObservableEmitter<CalendarUserInfo>) {
      // The first subscription fetches; later ones reuse the result kept by setUserInfo. A failed
      // fetch leaves it null, so the next subscription tries again.
      if (calendarRepository.userInfo == null) calendarRepository.createUserInfoRequest(emitter)
          .enqueue()
      else emitter.onNext(calendarRepository.userInfo!!)
    }
  }
}
