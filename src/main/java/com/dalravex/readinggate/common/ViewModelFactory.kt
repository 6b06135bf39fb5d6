/*
 * Process-wide cache of view models, keyed by class name, or by class name plus "#" and a custom
 * key for separate instances of one type. findViewModel returns the cached entry or builds and
 * initializes one of three known implementations. get and create then store the result, and
 * BaseViewModelImpl.destroy calls remove to drop it. All public methods synchronize on the
 * instance.
 */
package com.dalravex.readinggate.common

import com.dalravex.readinggate.viewmodel.BookDownloadVM
import com.dalravex.readinggate.viewmodel.BookDownloadVMImpl
import com.dalravex.readinggate.viewmodel.LgUplusVM
import com.dalravex.readinggate.viewmodel.LgUplusVMImpl
import com.dalravex.readinggate.viewmodel.WebAppVM
import com.dalravex.readinggate.viewmodel.WebAppVMImpl

class ViewModelFactory private constructor() {
    private val mapViewModel: MutableMap<String, BaseViewModel>


    init {
        mapViewModel = HashMap()
    }

    @Synchronized
    operator fun <T : BaseViewModel> get(clazz: Class<*>): T? {
        val key = clazz.name
        val viewModel = findViewModel<T>(clazz, key)
        if (viewModel != null) {
            val name = clazz.name
            if (name != null) {
                mapViewModel[name] = viewModel
            }
        }
        return viewModel
    }

    @Synchronized
    fun <T : BaseViewModel> create(clazz: Class<*>, customKey: String?): T? {
        var viewModel: BaseViewModel?
        var name: String? = null

        if (customKey == null) {
            viewModel = get<BaseViewModel>(clazz)
        } else {
            viewModel = findViewModel<BaseViewModel>(clazz, clazz.name + "#" + customKey)
            name = clazz.name + "#" + customKey
            // Only a BaseViewModelImpl is stored under the composite key, since its setCustomKey
            // lets destroy find that key again.
            if (viewModel != null && viewModel is BaseViewModelImpl && name != null) {
                viewModel.setCustomKey(customKey)
                mapViewModel[name] = viewModel
            }
        }

        return viewModel as T?
    }

    @Synchronized
    fun remove(viewModel: BaseViewModel?) {
        if (viewModel != null) {
            // Removes every entry whose value is this exact instance, whatever its key.
            mapViewModel.values.removeAll { it === viewModel }
        }
    }

    @Synchronized
    fun remove(viewModel: BaseViewModel?, customKey: String?) {
        var keyName: String? = null
        if (viewModel != null) {
            keyName = if (customKey != null) {
                mapViewModel.entries.firstOrNull { it.value === viewModel && it.key.endsWith("#" + customKey) }?.key
            } else {
                // Without a custom key, the key is the instance's runtime class name.
                viewModel.javaClass.name
            }
        }

        if (keyName != null) {
            mapViewModel.remove(keyName)
        }
    }

    private fun <T : BaseViewModel> findViewModel(clazz: Class<*>, key: String): T? {
        // A cached instance is returned as it is; initialize runs only on one built here.
        var viewModel: BaseViewModel? = if (mapViewModel[key] != null) mapViewModel[key] else null

        if (viewModel == null) {
            if (clazz == WebAppVM::class.java) {
                viewModel = WebAppVMImpl()
            } else if (clazz == BookDownloadVM::class.java) {
                viewModel = BookDownloadVMImpl()
            } else if (clazz == LgUplusVM::class.java) {
                viewModel = LgUplusVMImpl()
            }
            viewModel?.initialize()
        }
        return viewModel as T?
    }

    companion object {
        private var ourInstance: ViewModelFactory? = null

        fun getInstance(): ViewModelFactory {
            // Creates the single instance lazily while holding a lock on the class object.
            if (ourInstance == null) {
                synchronized(ViewModelFactory::class.java) {
                    if (ourInstance == null) {
                        synchronized(ViewModelFactory::class.java) {
                            ourInstance = ViewModelFactory()
                        }
                    }
                }
            }
            return ourInstance!!
        }
    }
}
