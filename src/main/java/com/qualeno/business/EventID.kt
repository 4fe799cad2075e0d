/*
 * Integer codes used as the action of RxBus events. The private constants mark the start of each
 * block, and the public codes numbered after them belong to that block; for example, 31001 to
 * 31017 sit under 31000. Being const vals, the public codes are inlined into callers, so changing
 * a value means rebuilding every user. Every value must stay unique, or handlers that branch on
 * the code would mix events up.
 */
package com.qualeno.business

object EventID {

    /**一级事件ID*/
    private const val EVENT_30000 = 30000
    /**
     * These block bases are private and cannot be used as event codes outside this object.
     */
    private const val EVENT_50000 = 50000
    private const val EVENT_60000 = 60000
    private const val EVENT_70000 = 70000
    private const val EVENT_80000 = 80000
    private const val EVENT_88880 = 88880
    private const val EVENT_90000 = 90000
    private const val EVENT_91000 = 91000
    private const val EVENT_92000 = 92000
    private const val EVENT_93000 = 93000
    private const val EVENT_94000 = 94000
    private const val EVENT_95000 = 95000
    private const val EVENT_96000 = 96000
    private const val EVENT_97000 = 97000

    /**
     * Not the same code as 10000 below; these small values form their own group.
     */
    const val EVENT_10=10 //所有登陆相关事件
    const val EVENT_12 = 12
    const val EVENT_13 = 13
    /**
     * Private base of the group; only 101 to 105 are public.
     */
    private const val EVENT_100 = 100
    const val EVENT_101 = 101
    const val EVENT_102 = 102
    const val EVENT_103 = 103
    const val EVENT_104 = 104
    const val EVENT_105 = 105
    /**
     * Same pattern: 220 is private and 221 and 222 are usable.
     */
    private const val EVENT_220 = 220
    const val EVENT_221 = 221
    const val EVENT_222 = 222


    /**二级事件ID*/
    const val EVENT_10000 = 10000
    /**
     * AbsPresenters runs its stored action for 10000 and 10001 before passing them to onEvent.
     */
    const val EVENT_10001 = 10001
    const val EVENT_10002 = 10002
    const val EVENT_10101 = 10101
    const val EVENT_10102 = 10102
    const val EVENT_10103 = 10103
    const val EVENT_10104 = 10104
    /**
     * 20000 is private even though it is listed here; 20001 to 20005 are the usable codes.
     */
    private const val EVENT_20000 = 20000
    const val EVENT_20001 = 20001
    const val EVENT_20002 = 20002
    const val EVENT_20003 = 20003
    const val EVENT_20004 = 20004
    const val EVENT_20005 = 20005
    const val EVENT_30001 = 30001
    const val EVENT_30002 = 30002
    const val EVENT_30003 = 30003
    const val EVENT_30004 = 30004
    const val EVENT_30005 = 30005
    /**
     * The 31000 block continues after the blank lines up to 31017.
     */
    private const val EVENT_31000 = 31000
    const val EVENT_31001 = 31001
    const val EVENT_31002 = 31002
    const val EVENT_31003 = 31003
    const val EVENT_31004 = 31004
    const val EVENT_31005 = 31005


    const val EVENT_31006 = 31006

    const val EVENT_31007 = 31007

    //SDK埋点
    const val EVENT_31010 = 31010

    const val EVENT_31011 = 31011

    const val EVENT_31012 = 31012

    const val EVENT_31013= 31013

    const val EVENT_31014 = 31014

    const val EVENT_31015 = 31015

    const val EVENT_31016 = 31016

    const val EVENT_31017 = 31017

    const val EVENT_50001 = 50001
    const val EVENT_50002 = 50002
    const val EVENT_50003 = 50003

    /**
     * 50100 lies outside the 50001 to 50003 run but still belongs to the private 50000 block.
     */
    const val EVENT_50100 = 50100

    const val EVENT_60001 = 60001
    const val EVENT_60002 = 60002
    const val EVENT_60003 = 60003
    const val EVENT_70001 = 70001
    const val EVENT_70002 = 70002
    const val EVENT_70003 = 70003
    const val EVENT_70004 = 70004
    const val EVENT_70005 = 70005
    const val EVENT_70006 = 70006
    const val EVENT_70007 = 70007
    const val EVENT_80001 = 80001
    const val EVENT_80002 = 80002
    /**
     * The codes after the private 88880 are 88881 to 88885 and 88888; nothing is defined for 88886
     * or 88887.
     */
    const val EVENT_88881 = 88881
    const val EVENT_88882  = 88882
    const val EVENT_88883 = 88883
    const val EVENT_88884 = 88884
    const val EVENT_88885 = 88885
    const val EVENT_88888 = 88888

    //金币
    const val EVENT_90001 = 90001//赚到金币

    const val EVENT_90002 = 90002 //金币改变

    const val EVENT_90003 = 90003 //邀请码改变

    const val EVENT_90004 = 90004 //首次赚到金币

    const val EVENT_90005= 90005 //调用打开App

    //直播课
    const val EVENT_91001 = 91001
    const val EVENT_91002 = 91002
    const val EVENT_91003 = 91003
    const val EVENT_91004 = 91004


    //IM
    const val EVENT_92001 = 92001 //im状态

    /**
     * 93001 to 93008 belong to the private 93000 block even though they appear under the IM
     * heading.
     */
    const val EVENT_93001 = 93001

    const val EVENT_93002 = 93002

    const val EVENT_93003 = 93003

    const val EVENT_93004 = 93004

    const val EVENT_93005 = 93005

    const val EVENT_93006 = 93006

    const val EVENT_93007 = 93007

    const val EVENT_93008 = 93008

    /**
     * Only two codes are defined under the private 94000.
     */
    const val EVENT_94001 = 94001

    const val EVENT_94002 = 94002

    //社区
    const val EVENT_95001 = 95001

    const val EVENT_95002 = 95002

   //主题
    const val EVENT_96001 = 96001

    const val EVENT_96002 = 96002

    const val EVENT_96003 = 96003

    /**
     * The only code defined under the private 97000.
     */
    const val EVENT_97001 = 97001
}
