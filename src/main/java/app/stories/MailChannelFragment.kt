package app.stories

import androidx.fragment.app.Fragment

/** Base of the story pages of a channel. */
open class MailChannelFragment : Fragment()
