/*
 * Exposes a date as LiveData, and postDate can run on any thread while observers receive the value
 * on the main thread.
 */
package app.calendar5

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import java.util.Date

class DateViewModel : ViewModel() {

    val dateData = MutableLiveData<Date?>()
    private val pendingData = MutableLiveData<Date?>()

    fun postDate(date: Date) {
        dateData.postValue(date)
    }

}
