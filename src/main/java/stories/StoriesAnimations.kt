/*
 * Exposes a single animation resource id, alpha_highlight, under the name click.
 */
package stories

import br.com.obnelia.appmail.R

/** Animations of the stories row. */
object StoriesAnimations {
    val click = R.anim.alpha_highlight
}
