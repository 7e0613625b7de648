/*
 * Serializable state for four selection levels: district, region, community and business lists,
 * each paired with an index that starts at 0.
 */
package com.dalmevio.mse.entity.model.track

import com.dalmevio.mse.entity.vo.lordatec.District
import com.dalmevio.mse.entity.vo.lordatec.DistrictBusiness
import com.dalmevio.mse.entity.vo.lordatec.DistrictCommunity
import com.dalmevio.mse.entity.vo.lordatec.DistrictRegion

import java.io.Serializable

class SelectDistrictBO:Serializable{
    var selectDistrictList:ArrayList<District> =ArrayList()
    /**
     * The index is 0 even while its list is empty, so check the size before indexing.
     */
    var districtIndex:Int=0

    var selectRegionList:ArrayList<DistrictRegion> =ArrayList()
    var regionIndex:Int=0
    var selectCommunityList:ArrayList<DistrictCommunity> =ArrayList()
    var communityIndex:Int=0

    var selectBusinessList:ArrayList<DistrictBusiness> =ArrayList()
    var businessIndex:Int=0
}
