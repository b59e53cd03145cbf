/*
 * Wraps a progress layout's root as a row holder and adds no logic of its own.
 */
package app.ui.holder

import app.ui.binding.ProgressBinding

class BlankItemHolder(binding: ProgressBinding) : ItemBoxViewHolder(binding.root)
