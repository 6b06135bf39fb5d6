/*
 * Connects the LgUplusVM calls to the repositories from RepositoryFactory. initialize() must run
 * first, because both repository fields are lateinit and reading them earlier throws. Each
 * returned Observable drops results whose isFinish is false. The two logging calls skip the
 * repository in simulation mode: they log the params and emit a single true.
 */
package com.dalravex.readinggate.viewmodel

import com.dalravex.readinggate.LgUplusInterface
import com.dalravex.readinggate.common.BaseViewModelImpl
import com.dalravex.readinggate.model.UserAccount
import com.dalravex.readinggate.repository.AccountRepository
import com.dalravex.readinggate.repository.LgUplusRepository
import com.dalravex.readinggate.repository.RepositoryFactory
import com.dalravex.readinggate.legacy.common.Logg
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class LgUplusVMImpl : BaseViewModelImpl(), LgUplusVM {

    private lateinit var lgupRepo: LgUplusRepository

    private lateinit var accountRepo: AccountRepository


    override fun initialize() {
        lgupRepo = RepositoryFactory.lguplusRepository
        accountRepo = RepositoryFactory.accountRepository
    }

    /**
     * Emits the data of each finished result, so a subscriber sees nothing until a result arrives
     * with isFinish set.
     */
    override fun getLgUplusCustomer(): Observable<UserAccount> {
        return accountRepo.getLgUplusCustomer()
            .filter { it.isFinish }
            .flatMap { Observable.just(it.data!!) }
    }


    override fun getLgUplusLog(params: HashMap<String, String>): Observable<Boolean> {
        if (LgUplusInterface.isSimulationMode()) {
            Logg.i("wii_lg_log","params: $params")
            return Observable.just(true)
        }

        // The request runs on the IO scheduler and is delivered on the Android main thread, so
        // subscribers may touch UI state.
        return lgupRepo.getLgUplusSaveLog(params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .filter { it.isFinish }
            .flatMap {
                // A true from checkFailed becomes a single true. Otherwise the stream completes
                // without emitting, so onComplete with no onNext is the other outcome a caller
                // must handle.
                if (checkFailed(it, "getLgUplusLog()")) {
                    Observable.just(true)
                } else {
                    Observable.empty<Boolean>()
                }
            }
    }

    /**
     * Follows the same steps as getLgUplusLog, with its own log tag and its own checkFailed label.
     */
    override fun getLgUplusStudyCumulativeLog(params: HashMap<String, String>): Observable<Boolean> {
        if (LgUplusInterface.isSimulationMode()) {
            Logg.i("wii_lg_log cumulative", "params: $params")
            return Observable.just(true)
        }

        return lgupRepo.getLgUplusStudyCumulativeLog(params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .filter { it.isFinish }
            .flatMap {
                if (checkFailed(it, "getLgUplusStudyCumulativeLog()")) {
                    Observable.just(true)
                } else {
                    Observable.empty<Boolean>()
                }
            }
    }
}
