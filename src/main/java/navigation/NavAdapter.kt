/*
 * Drives a navigation RecyclerView that can show one of three item lists. The mode field picks the
 * list that currentItems returns. Each item's type value becomes the view type, and
 * onCreateViewHolder maps it to a holder class and layout binding. At bind time each holder gets
 * the item, a weak reference to the listener, and the adapter itself as ItemStates, so it can read
 * the shared folder and flagged state.
 */
package navigation

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.HeaderBinding
import app.ui.binding.IconRowBinding
import app.ui.binding.IconTextRowBinding
import app.ui.binding.ImageDescriptionBinding
import app.ui.binding.ImageLabelRowBinding
import app.ui.binding.ImageLinearLayoutBinding
import app.ui.binding.ImageLinearRowBinding
import app.ui.binding.ImageRowBinding2
import app.ui.binding.ImageRowLayoutBinding
import app.ui.binding.ImageTextItemBinding
import app.ui.binding.ImageTextItemBinding2
import app.ui.binding.ImageTextRowBinding
import app.ui.binding.ImageTextRowBinding2
import app.ui.binding.ImageTwoTextRowBinding
import app.ui.binding.ListRowBinding
import app.ui.binding.MessageRowBinding
import br.com.obnelia.appmail.R
import br.com.obnelia.appmail.model.Folder
import br.com.obnelia.appmail.model.recyclerview.ItemNavBox
import calendar.CalendarDayHolder
import calendar.CalendarMonthHolder
import calendar.CalendarScheduleHolder
import calendar.CalendarWeekHolder
import java.lang.ref.WeakReference
import viewholders.AccountItemViewHolder
import viewholders.ActionItemViewHolder
import viewholders.ComposeItemViewHolder
import viewholders.ContactItemViewHolder
import viewholders.EmptyItemViewHolder
import viewholders.ExpandableItemViewHolder
import viewholders.FolderItemViewHolder
import viewholders.FooterViewHolder
import viewholders.HelpItemViewHolder
import viewholders.LabelItemViewHolder
import viewholders.NavItemViewHolder
import viewholders.SearchItemViewHolder
import viewholders.SectionHolder
import viewholders.SettingsItemViewHolder
import viewholders.SyncItemViewHolder

class NavAdapter(
    val itemsNavBox: List<ItemNavBox>,
    val itemsNavBoxAccount: List<ItemNavBox>,
    val itemsNavBoxCalendar: List<ItemNavBox>,
    listener: ItemListener,
) : RecyclerView.Adapter<NavItemViewHolder>(), ItemStates {

    /**
     * Holds the listener weakly so the adapter does not keep it alive. Holders get this reference,
     * not the listener, and must handle it being cleared.
     */
    private val listenerRef: WeakReference<ItemListener> = WeakReference(listener)

    /**
     * These ItemStates values are read by holders through the adapter passed in bind. Nothing in
     * this class redraws rows when they change, so new values appear only on the next bind.
     */
    override var folder: Folder? = null
    override var flagged: Boolean = false
    /**
     * Changing mode swaps the list behind every count, type and bind call. This class calls no
     * notify method, so the RecyclerView must be told the data changed before it shows the new
     * list.
     */
    var mode = NavMode.MAIL

    val currentItems: List<ItemNavBox>
        get() {
            // The else branch covers ACCOUNT, the only NavMode not named, so each mode maps to
            // exactly one list.
            return when (mode) {
                NavMode.MAIL -> this.itemsNavBox
                NavMode.CALENDAR -> this.itemsNavBoxCalendar
                else -> this.itemsNavBoxAccount
            }
        }

    val isAccountMode: Boolean
        get() {
            return this.mode == NavMode.ACCOUNT
        }

    override fun getItemCount(): Int {
        // Count, view type and bind all read the same list, so they stay consistent only while
        // mode and that list are unchanged between the calls RecyclerView makes.
        return this.currentItems.size
    }

    override fun getItemViewType(position: Int): Int {
        // The view type is the item's type value, which onCreateViewHolder compares against
        // ItemNavBox.Type values. A position outside currentItems throws from the list lookup.
        return this.currentItems[position].type.value
    }

    override fun onBindViewHolder(holder: NavItemViewHolder, position: Int) {
        // Passes this adapter as the ItemStates argument, which is how holders reach folder and
        // flagged.
        holder.bind(position, this.currentItems[position], listenerRef, this)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NavItemViewHolder {
        // Every binding is inflated with attachToRoot false, because RecyclerView attaches holder
        // views itself.
        val inflater: LayoutInflater = LayoutInflater.from(parent.context)
        // FOLDER and FOLDER_SYSTEM both skip this chain and share FolderItemViewHolder in the
        // final else. Every other type is compared in turn until one matches.
        return if (viewType != ItemNavBox.Type.FOLDER_SYSTEM.value && viewType != ItemNavBox.Type.FOLDER.value) {
            if (viewType == ItemNavBox.Type.CREATE_FOLDER.value) {
                HelpItemViewHolder(
                    IconTextRowBinding.inflate(
                        inflater,
                        parent,
                        false
                    )
                )
            } else if (viewType == ItemNavBox.Type.CONFIG.value) {
                SyncItemViewHolder(
                    ImageLabelRowBinding.inflate(
                        inflater,
                        parent,
                        false
                    )
                )
            } else if (viewType == ItemNavBox.Type.ACCOUNT.value) {
                AccountItemViewHolder(
                    MessageRowBinding.inflate(
                        inflater,
                        parent,
                        false
                    )
                )
            } else if (viewType == ItemNavBox.Type.ADD_ACCOUNT.value) {
                FooterViewHolder(
                    ImageRowBinding2.inflate(
                        inflater,
                        parent,
                        false
                    )
                )
            } else if (viewType == ItemNavBox.Type.BLANK.value) {
                // BLANK uses a plain layout with no binding class, unlike the other row types.
                EmptyItemViewHolder(inflater.inflate(R.layout.navigation_blank_space, parent, false))
            } else if (viewType == ItemNavBox.Type.HUB.value) {
                ComposeItemViewHolder(
                    ImageTextItemBinding2.inflate(
                        inflater,
                        parent,
                        false
                    )
                )
            } else if (viewType == ItemNavBox.Type.SECTION.value) {
                SectionHolder(
                    HeaderBinding.inflate(
                        inflater,
                        parent,
                        false
                    )
                )
            } else if (viewType == ItemNavBox.Type.CONTACT.value) {
                SettingsItemViewHolder(
                    ImageTextRowBinding2.inflate(
                        inflater,
                        parent,
                        false
                    )
                )
            } else if (viewType == ItemNavBox.Type.ATTACHMENT.value) {
                ActionItemViewHolder(
                    ImageRowLayoutBinding.inflate(
                        inflater,
                        parent,
                        false
                    )
                )
            } else if (viewType == ItemNavBox.Type.SEE_ALL_FOLDERS.value) {
                ExpandableItemViewHolder(
                    ImageLinearLayoutBinding.inflate(
                        inflater,
                        parent,
                        false
                    )
                )
            } else if (viewType == ItemNavBox.Type.FEEDBACK.value) {
                ContactItemViewHolder(
                    ImageDescriptionBinding.inflate(
                        inflater,
                        parent,
                        false
                    )
                )
            } else {
                // Any view type not matched, including values outside the listed ones, falls
                // through to an EmptyItemViewHolder on navigation_empty_space. An unknown type
                // therefore shows as empty space instead of failing.
                if (viewType == ItemNavBox.Type.CALENDAR_SCHEDULE.value) {
                    CalendarScheduleHolder(ImageLinearRowBinding.inflate(inflater, parent, false))
                } else if (viewType == ItemNavBox.Type.HELP.value) {
                    SearchItemViewHolder(
                        ImageTextRowBinding.inflate(
                            inflater,
                            parent,
                            false
                        )
                    )
                } else if (viewType == ItemNavBox.Type.CALENDAR_DAY_VIEW.value) {
                    // Day and week views share ImageTextItemBinding but use different holder
                    // classes, so their bind behaviour can differ.
                    CalendarDayHolder(
                        ImageTextItemBinding.inflate(
                            inflater,
                            parent,
                            false
                        )
                    )
                } else if (viewType == ItemNavBox.Type.CALENDAR_WEEK_VIEW.value) {
                    CalendarWeekHolder(
                        ImageTextItemBinding.inflate(
                            inflater,
                            parent,
                            false
                        )
                    )
                } else if (viewType == ItemNavBox.Type.CALENDAR_MONTH_VIEW.value) {
                    CalendarMonthHolder(
                        IconRowBinding.inflate(
                            inflater,
                            parent,
                            false
                        )
                    )
                } else if (viewType == ItemNavBox.Type.SAC.value) {
                    LabelItemViewHolder(
                        ListRowBinding.inflate(
                            inflater,
                            parent,
                            false
                        )
                    )
                } else EmptyItemViewHolder(inflater.inflate(R.layout.navigation_empty_space,
                    parent,
                    false))
            }
        } else {
            FolderItemViewHolder(
                ImageTwoTextRowBinding.inflate(
                    inflater,
                    parent,
                    false
                )
            )
        }
    }

    /**
     * Each mode selects one of the three constructor lists in currentItems.
     */
    enum class NavMode {
        MAIL, ACCOUNT, CALENDAR
    }

    companion object {
    }
}
