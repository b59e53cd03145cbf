/*
 * Shares a date and a nullable flag through LiveData that can be posted from any thread, while
 * count is a plain nullable field that nothing observes.
 */
package app.calendar5

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import java.util.Date

class CalendarStateViewModel : ViewModel() {

    val dateData = MutableLiveData<Date?>()
    val flagData = MutableLiveData<Boolean?>()
    var count : Int? = null


    fun postDate(date: Date) {
        dateData.postValue(date)
    }

    fun postFlag(flag: Boolean) {
        flagData.postValue(flag)
    }
}
