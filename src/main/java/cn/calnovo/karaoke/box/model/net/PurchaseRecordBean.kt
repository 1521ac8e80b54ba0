/*
 * Carries one page of purchase records with its paging state: current page, page size, page count,
 * total count and first/last flags. Each nested Result holds an order number, product name,
 * account, times and a type that defaults to -1.
 */
package cn.calnovo.karaoke.box.model.net

import java.util.concurrent.CopyOnWriteArrayList

class PurchaseRecordBean {

    var currentPage: Int = 0
    var lastPage: Boolean = false
    var pageCount: Int = 0
    var pageSize: Int = 0
    var totalCount: Int = 0
    var firstPage: Boolean = true
    /**
     * CopyOnWriteArrayList lets readers iterate a snapshot while another thread changes the
     * records, without ConcurrentModificationException.
     */
    var result:CopyOnWriteArrayList<Result> = CopyOnWriteArrayList()

    class Result {
        var orderNo: String = ""
        var productName: String = ""
        var account: String = ""
        var createTime: String = ""
        var vipDeadline: String = ""
        var type: Int = -1

        override fun toString(): String {
            return "Result(orderNo='$orderNo', productName='$productName', account='$account', createTime='$createTime', vipDeadline='$vipDeadline', type=$type)"
        }
    }


    override fun toString(): String {
        return "PurchaseRecordBean(currentPage=$currentPage, pageSize=$pageSize, firstPage=$firstPage, lastPage=$lastPage, pageCount=$pageCount, totalCount=$totalCount, result=$result)"
    }


}
