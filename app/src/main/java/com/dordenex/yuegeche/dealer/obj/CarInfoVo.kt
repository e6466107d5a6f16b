/*
 * Holds one vehicle listing as a serializable record with no logic: most values are nullable
 * Strings, and nested objects carry the dealer shop, subscription, photos, feature list and
 * parameters. Every field starts null, so parsing and validation of prices, dates or coordinates
 * happen wherever the values are read.
 */
package com.dordenex.yuegeche.dealer.obj

import com.dordenex.yuegeche.obj.ShopDataVo

import java.io.Serializable
import java.util.ArrayList

/**
 * Java serialization also writes every non-null nested object, so SubscribeInfoVo, ShopDataVo,
 * BasVehiclePhoto, PeculiarityListVo and BasVehicleParams must be serializable too, or writing
 * fails at runtime.
 */
class CarInfoVo:Serializable {

    /**
     * Prices are kept as text, so an empty or non-numeric value is accepted here and must be
     * handled by whoever converts it to a number.
     */
    var bailPrice: String? = null                //保证金
    var beReduce: String? = null                //是否降价
    var bidBond: String? = null                //竞拍保证金
    var collectid: String? = null
    var clickTime: String? = null
    var createBy: String? = null
    var createDate: String? = null
    var displacement: String? = null                //排量
    var distributor: String? = null                //经销商
    var distributorId: String? = null
    var firstcardDate: String? = null                //首次登记时间
    var firstcardDateStr: String? = null
    var gearBox: String? = null                //变速箱类型
    var guidePrice: String? = null                //市场指导价
    var guidePriceMi: String? = null
    var isCollect: String? = null
    var isSub: String? = null
    var lastPrice: String? = null                //最新成交价
    /**
     * Coordinates are strings too; a caller computing distance must parse both and handle null.
     */
    var latitude: String? = null                //纬度
    var longitude: String? = null                //经度
    var mileage: String? = null                //公里数
    var monthlyPay: String? = null                //月供
    var salesPrice: String? = null                //销售价
    var salesPriceMi: String? = null
    var stock: String? = null
    var structure: String? = null                //车身结构
    var subscribeInfoVo: SubscribeInfoVo? = null
    var tid: String? = null                //竞拍车辆Id
    var updateBy: String? = null
    var updateDate: String? = null
    var userId: String? = null                //拍卖人id
    var vbrand: String?  = null                    //品牌
    var vbrandId: String? = null                //车品牌
    var vcolor: String? = null                //颜色
    var version: String? = null                //版本
    var vmodel: String? = null                //型号
    var vmodelId: String? = null                    //车型号
    var vmodelType: String? =null                //车型
    var vserial: String? = null                //车系
    var vserialId: String? = null                    //车系
    var vtype: String? = null                //车类型
    var city: String? =  null                //城市
    var releaseDate: String? = null                //上架时间
    var vehAges: String? = null                //车龄
    var monthlySupplyMode: String? = null                //月供方式
    var beSnapshot: String? = null                //是否年度快照
    var salvage: String? = null                //是否是报废车
    var shareUrl: String?= null
    var coverUrl: String? =null
    var address: String? = null
    var province: String? = null
    var status: String? = null
    var remark: String? = null
    var reducedPrice: String?=null
    var vehbasDistributor: ShopDataVo? = null
    var vehicleDesc: String?  = null
    var vehicleNo: String? = null
    var rentRate: String? = null
    var serviceCharge: String? = null
    /**
     * java.util.ArrayList implements Serializable, unlike the general List interface; null means
     * no list was set, which differs from an empty list.
     */
    var vehPhotoList: ArrayList<BasVehiclePhoto>? =null
    var state: String? = null
    var modelMinYear: String? = null
    var saleDate: String? = null
    var auditStatus: String? = null
    var peculiarityList: ArrayList<PeculiarityListVo>? = null
    var operateTypeStr: String? = null
    var basVehicleParams: BasVehicleParams? = null

    /**
     * The only numeric field; null means no status was set and matches none of the listed states.
     */
    var pageStatus: Int? = null //—1 已下架 1-在售 2-售出
}
