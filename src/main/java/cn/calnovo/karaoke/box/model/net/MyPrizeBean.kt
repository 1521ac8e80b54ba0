/*
 * Models a prize list response made of a QR code URL plus one page of prize items with paging
 * counters. Every numeric field defaults to -1 and the item list starts empty, so a bean with
 * nothing filled in prints -1 values rather than nulls.
 */
package cn.calnovo.karaoke.box.model.net

class MyPrizeBean {
    var qrCodeUrl = ""

    var pageInfo = MyPrizePageInfoBean()

    class MyPrizePageInfoBean {
        // Paging counters start at -1 and both page flags start false until filled in.
        var currentPage = -1
        var pageSize = -1
        var firstPage = false
        var lastPage = false
        var pageCount = -1
        var totalCount = -1
        // Starts as an empty list, so callers can iterate over it without a null check.
        var result: ArrayList<MyPrizeItemBean> = ArrayList()

        override fun toString(): String {
            return "MyPrizePageInfoBean(" +
                    "currentPage=$currentPage, " +
                    "pageSize=$pageSize, " +
                    "firstPage=$firstPage, " +
                    "lastPage=$lastPage, " +
                    "pageCount=$pageCount, " +
                    "totalCount=$totalCount, result=$result" +
                    ")"
        }
    }

    class MyPrizeItemBean {
        /**
         * Ids, times and ticket are Long values that start at -1, while type is an Int.
         */
        var id = -1L // 中奖列表id
        var drawTime = -1L // 中奖时间
        var prizeName = "" // 中奖名称
        var beginTime = -1L // 有效期开始时间
        var endTime = -1L // 有效期结束时间
        var type = -1 //奖品类型
        var ticket = -1L // 奖品内容

        override fun toString(): String {
            return "MyPrizeItemBean(" +
                    "id=$id, " +
                    "drawTime=$drawTime, " +
                    "prizeName='$prizeName', " +
                    "beginTime=$beginTime, " +
                    "endTime=$endTime, " +
                    "type=$type, " +
                    "ticket=$ticket" +
                    ")"
        }
    }
}
