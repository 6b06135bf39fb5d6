package com.dalravex.readinggate

import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import java.net.InetAddress
import java.net.NetworkInterface
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Date
import java.util.HashMap
import java.util.Locale

/**
 * Process-wide mutable state. Its fields must be filled before the log parameter maps are built,
 * because those maps read them at call time.
 */
object LgUplusInterface {
    /**
     * 로그의 AppCode 값으로 쓰이는 패키지명
     */
    const val pkgName = "com.dalravex.readinggate.lgup"
    var sdata: String = ""  //LGU+ 단말에서 제공하는 암호화된 id
    var calledPackage: String = ""  //lgu 단말에서 실행함을 알리는 값

    var sa_id: String = ""


    // LGU+에서 주는값이다
    var agent_id: String = ""
    var class_code: String = ""
    var cName: String = ""     //자녀 이름
    var cGrade: String = ""   //자녀 학년
    var cGender: String = ""   //자녀 성별
    var cResidence: String = "" //자녀 거주 지역
    var cTel: String = ""  //자녀 전화번호
    var cEmail: String = "" //자녀 이메일

    // Simulation 모드 동작여부 확인시
    var lgSimulationAccount: Boolean = false
    var context: Context? = null

    var userLevel: String = ""
    var launchTime: Long = 0
    fun isSimulationMode() : Boolean {
        return lgSimulationAccount
    }

    object EventType {
        const val APP_LAUNCH = "0100"
        const val APP_FINISH = "0100_FINISH"
        const val APP_STUDY = "0A00"
        const val APP_MENU = "0C00"
    }

    object CallType {
        const val COMMON_USE = "CommonUse"
        const val DEVELOPMENT = "Development"
    }

    var callType = CallType.COMMON_USE


    var isLgUplusService = false

    private fun getIpAddress(): String {
        try {
            val interfaces: MutableList<NetworkInterface> =
                Collections.list(NetworkInterface.getNetworkInterfaces())
            for (intf in interfaces) {
                val addrs: MutableList<InetAddress> = Collections.list(intf.inetAddresses)
                for (addr in addrs) {
                    if (!addr.isLoopbackAddress) {
                        val sAddr: String = addr.getHostAddress()
                        // IPv6 host addresses contain ':', so the first non-loopback address
                        // without one is returned. If there is none, or enumeration throws, the
                        // result is "".
                        val isIPv4 = sAddr.indexOf(':') < 0
                        if (isIPv4) return sAddr
                    }
                }
            }
        } catch (ignored: Exception) {
        }
        return ""
    }

    private fun getNetworkType() : String{
        var type: Int? = null

        val manager = context?.getSystemService(Context.CONNECTIVITY_SERVICE)
        if (manager is ConnectivityManager) {
            // activeNetworkInfo is null when there is no network. That case, and any type other
            // than mobile or Wi-Fi, yields "".
            type = manager.activeNetworkInfo?.type

            when(type){
                ConnectivityManager.TYPE_MOBILE -> return "Mobile"
                ConnectivityManager.TYPE_WIFI -> return "WiFi"
            }
        }

        return ""
    }

    /**
     * Yields a 14-digit string in the device's default time zone. A launchTime of 0 formats as the
     * epoch in that zone.
     */
    fun toTimeLog(timeMs: Long) : String {
        val date = Date(timeMs)
        val formatter = SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault())
        return formatter.format(date)
    }

    //LG U+용 응답 로그 양식
    fun getLogParameters(eventType: String): HashMap<String, String> {

        val params = HashMap<String, String>()
        val time = toTimeLog(launchTime)
        params["SData"] = sdata                             //단말 암호화 아이디
        params["SID"] = sa_id                               //입력 파라미터(사용자 아이디)
        params["ClientIP"] = getIpAddress()                 //사용자 속성(IP주소)
        params["OSInfo"] = "Android " + Build.VERSION.RELEASE
        params["NWInfo"] = getNetworkType()                 //사용자 속성(내/외부망)
        params["CarrierType"] = ""                          //통신사업자 개별 확인용 ( Optional )
        // Built from sa_id followed by the 14-digit launch time, so every event sent during one
        // launch shares the same SessionId.
        params["SessionId"] = sa_id+time                    //사용자 아이디 + 앱 실행 시간
        params["Ctn"] = ""                                  //사용자 속성(전화번호)
        params["DevInfo"] = "PAD"
        params["DevModel"] = Build.MODEL
        params["MacAddr"] = "02:00:00:00:00:00"
        params["SerialNo"] = Build.SERIAL
        // A finish event is sent with the launch event code. It differs from a launch only by
        // carrying AppCloseTime and an empty AppConnectTime.
        if (eventType == EventType.APP_FINISH) {
            params["EventType"] = EventType.APP_LAUNCH
        } else
            params["EventType"] = eventType

        params["AppCode"] = pkgName                      //해당 어플리케이션 코드 값
        // Only launch events carry the connect time; every other event sends this key empty.
        if (eventType == EventType.APP_LAUNCH)
            params["AppConnectTime"] = time                     //활동 시작 시간
        else
            params["AppConnectTime"] = ""

        // For events other than finish this key is left out entirely, rather than sent empty.
        if (eventType == EventType.APP_FINISH)
            params["AppCloseTime"] = toTimeLog(System.currentTimeMillis())      //활동 종료 시간
        params["MemberLevel"] = userLevel                            //입력 파라미터(사용자 레벨)

        params["EventStartTime"] = ""                       //학습정보(학습 activity 시작 시간)
        params["EventEndTime"] = ""                         //학습정보(학습 activity 종료 시간)
        params["ClassCode"] = ""                            //입력 파라미터(학습 아이디)
        params["ClassName"] = ""                            //학습정보(학습 명)
        params["ClassFirstGroup"] = ""                      //입력 파라미터(학습 대분류)
        params["ClassSecondGroup"] = ""                     //입력 파라미터(학습 중분류)
        params["ClassThirdGroup"] = ""                      //입력 파라미터(학습 소분류)
        params["ClassAge"] = ""                             //입력 파라미터(학습 연령)
        params["Score"] = ""                                //입력 파라미터(학습 점수)
        params["SubjectFirstGroup"] = ""                    //입력 파라미터(첫과목분류)
        params["SubjectSecondGroup"] = ""                   //입력 파라미터(둘과목분류)
        params["SubjectThirdGroup"] = ""                    //입력 파라미터(셋과목분류)
        params["TouchMenuCode"] = ""                        //선택 메뉴 코드
        params["TouchMenuName"] = ""                        //선택 메뉴 이름
        return params
    }

    //LG U+용 로그에 선택 메뉴 정보 설정
    fun setMenuType(params: HashMap<String, String>, menuName: String, menuCode: String)
        : HashMap<String, String> {
        params["TouchMenuCode"] = menuCode                        //선택 메뉴 코드
        params["TouchMenuName"] = menuName                        //선택 메뉴 이름
        return params
    }

    fun getStudyCumulativeLogParameters(studyId: String): HashMap<String, String> {
        val params = HashMap<String, String>()
        params["SData"] = sdata
        params["StudyId"] = studyId
        params["CallType"] = callType
        params["SaId"] = sa_id
        params["AgentId"] = agent_id

        return params
    }
}
