/*
 * Wraps the Firebase instance-ID lookup in an Observable: success emits the token and completes,
 * cancellation completes with no value, and failure ends in onError.
 */
package com.dalravex.readinggate.repository.store.task

import com.google.firebase.iid.FirebaseInstanceId
import io.reactivex.Observable

class FirebaseTokenTask {

    /**
     * Each read returns a new Observable, and the lookup runs once per subscription.
     */
    val token: Observable<String> get() {
        return Observable.create {
            val firebaseInstanceId = FirebaseInstanceId.getInstance()
            firebaseInstanceId.instanceId
                    .addOnSuccessListener { instanceIdResult ->
                        it.onNext(instanceIdResult.token)
                        it.onComplete()
                    }
                    .addOnCanceledListener { it.onComplete() }
                    .addOnFailureListener { e ->
                        it.onError(e)
                    }
        }
    }

}
