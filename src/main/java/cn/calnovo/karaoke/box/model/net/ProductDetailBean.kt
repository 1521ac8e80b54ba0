/*
 * Holds one product's detail data: identity, name and price text, a QR code and background, plus
 * two lists of nested entries for gallery media and detail images. Every field is a mutable
 * property with a default, so a fresh instance has -1 for ids and types, empty strings, and empty
 * lists rather than nulls. The toString methods print every field, nested lists included, for
 * logging.
 */
package cn.calnovo.karaoke.box.model.net

class ProductDetailBean {
    var id: Int = -1
    var uuid: String = ""
    var name: String = ""
    var subtitle: String = ""
    var price: String = ""
    var originalPrice: String =""  // 原价格
    var qrcode: String = ""
    var description: String = ""
    var background: String = ""
    var imgs: ArrayList<ProductDetailItemImageBean> = arrayListOf()
    var detail: ArrayList<ProductDetailItemDetailBean> = arrayListOf()

    // 图片或者视频
    class ProductDetailItemImageBean {
        var type: Int = -1
        var video: String = ""
        var img: String = ""

        override fun toString(): String {
            return "ProductDetailItemImageBean(type=$type, video='$video', img='$img')"
        }
    }

    // 详情图片
    class ProductDetailItemDetailBean {
        var img: String = ""

        override fun toString(): String {
            return "ProductDetailItemDetailBean(img='$img')"
        }
    }

    override fun toString(): String {
        return "ProductDetailBean(id=$id, uuid='$uuid', name='$name', subtitle='$subtitle', price='$price', originalPrice='$originalPrice', qrcode='$qrcode', description='$description', background='$background', imgs=$imgs, detail=$detail)"
    }
}
