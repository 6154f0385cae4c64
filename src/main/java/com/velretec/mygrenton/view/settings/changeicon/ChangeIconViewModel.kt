/*
 * Reads an interface's current icon name from the repository's cluster and pairs it with each icon
 * set of the icon manager, marking the matching one, and writes a chosen name back to the
 * repository. Both calls do their work on the io scheduler and deliver on the main thread.
 */
package com.velretec.mygrenton.view.settings.changeicon

import androidx.lifecycle.ViewModel
import app.resources.UnicodeIconManager
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import ui2.ObjectRepository

/** The icons that an interface can take, and the one it has. */
class ChangeIconViewModel(
    private val objectRepository: ObjectRepository,
    private val unicodeIconManager: UnicodeIconManager,
) : ViewModel() {

    /** An icon of the font by its name; [selected] marks the interface's current icon. */
    data class IconChoice(val name: String, val unicode: String, val selected: Boolean)

    /**
     * If the interface is missing, or has no appearance or icon, the current name is empty. If the
     * cluster source completes without a value, defaultIfEmpty also gives the empty name. For
     * example, current "lamp" marks only the set named "lamp" as selected.
     */
    fun getIcons(interfaceId: Long): Single<List<IconChoice>> =
        objectRepository.observeCluster()
            .map { interfaces -> interfaces.firstOrNull { it.id == interfaceId }?.interfaceAppearance?.icon.orEmpty() }
            .defaultIfEmpty("")
            .toSingle()
            .map { current -> unicodeIconManager.iconSets.map { (name, symbol) -> IconChoice(name, symbol.unicode, name == current) } }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * Nothing is written until the Completable is subscribed; each subscription calls setIcon
     * once.
     */
    fun saveIcon(interfaceId: Long, icon: String): Completable =
        Completable.fromAction { objectRepository.setIcon(interfaceId, icon) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
}
