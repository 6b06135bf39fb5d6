/*
 * Carries a request's data with its state and server result code; create, createLoading and
 * createSuccess give the three starting forms, and isFinish and isSuccess read them back.
 */
package com.dalravex.readinggate.repository.core

data class RGResult<T>(
        var data: T?, var result: Result = Result("100000", ""),
        var state: State = State.STANDBY) {

    /**
     * 처리 끝(성공/실패/) 여부. 로딩중이면 false, 성공/실패시 true
     */
    val isFinish: Boolean get() {
        return this.state == State.SUCCESS || this.state == State.FAIL
    }

    /**
     * 성공 여부. 상태가 SUCCESS이고 결과 코드가 "0"이면 true
     */
    val isSuccess: Boolean get() {
        return this.state == State.SUCCESS && this.result.code == "0"
    }

    companion object {
        fun <T> create(data : T?): RGResult<T> {
            return RGResult(data, state = State.STANDBY)
        }

        fun <T> createLoading(data: T?): RGResult<T> {
            return RGResult(data, state = State.LOADING)
        }

        fun <T> createSuccess(data: T?): RGResult<T> {
            return RGResult(data, Result("0", "Success"), State.SUCCESS)
        }
    }
}
