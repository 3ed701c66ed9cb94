package com.telbera.bossapp;

public final class R {
    
    public static final class id {
    	//Inv Goods Start
        public static final int ivInvGoodsMenu = 2131362897;
        public static final int ivInvGoodsFrWrh = 2131362901;
        public static final int ivInvGoodsFrBigSort = 2131362904;
        public static final int ivInvGoodsFrVendor = 2131362907;
        public static final int ivInvGoodsFrSaleMode = 2131362910;
        public static final int ivInvGoodsFrOther = 2131362913;
        public static final int ivInvGoodsError = 2131362919;
        public static final int ivInvGoodsLookup = 2131362918;
        public static final int ivInvGoodsName = 2131362926;
        public static final int ivInvGoodsSort = 2131362929;
        public static final int ivInvGoodsSpec = 2131362931;
        public static final int ivInvGoodsOrigin = 2131362933;
        public static final int ivInvGoodsMunit = 2131362935;
        public static final int ivInvGoodsSubCode = 2131362937;
        public static final int ivInvGoodsInvPrc = 2131362939;
        public static final int ivInvGoodsRTotal = 2131362945;
        public static final int ivInvGoodsLstInPrc = 2131362947;
        public static final int ivInvGoodsVendor = 2131362949;
        public static final int ivInvGoodsMaxInv = 2131362951;
        public static final int ivInvGoodsMinInv = 2131362953;
        public static final int ivInvGoodsRtlPrc = 2131362943;
        //Inv Goods End
        
        //Login Start
        public static final int ivLoginLogo = 2131362004;
        public static final int ivLoginClearCode = 2131362007;
        public static final int ivLoginClearPass = 2131362009;
        //Login End
        
        //Member Start
        public static final int ivMemberListClose = 2131362148;
        public static final int ivMemberListLookup = 2131362151;
        public static final int ivMemberListError = 2131362154;
        public static final int ivPullToRefresh = 2131362172;
        public static final int ivMemberListAddNew = 2131362159;
        
    	public static final int ivMemberDetailClose = 2131362125;
    	public static final int ivMemberDetailDelete = 2131362128;
    	public static final int ivMemberDetailSex = 2131362130;
    	public static final int ivMemberDetailSubmit = 2131362146;
        //Member End
        
        //Main Start
        public static final int ivMainNetworkError = 2131361969;
        public static final int ivMainDataSaleAmount = 2131361976;
        public static final int ivMainDataBillCnt = 2131361981;
        public static final int ivMainDataProfit = 2131361986;
        public static final int ivMainDataProfitRate = 2131361991;
        public static final int ivMainDataKdj = 2131361996;
        public static final int ivMainDataVipSale = 2131362001;
        //Main End
        
        //Inv Wrh Start
        public static final int ivInvWrhClose = 2131363076;
        public static final int ivInvWrhMenu = 2131363077;
        public static final int ivInvWrhFrVendor = 2131363081;
        public static final int ivInvWrhFrSort = 2131363084;
        public static final int ivInvWrhFrSaleMode = 2131363087;
        public static final int ivInvWrhError = 2131363091;
        public static final int ivInvWrhCode = 2131363096;
        public static final int ivInvWrhName = 2131363098;
        public static final int ivInvWrhQty = 2131363101;
        public static final int ivInvWrhCost = 2131363103;
        public static final int ivInvWrhRTotal = 2131363105;
        public static final int ivInvWrhRate = 2131363107;
        public static final int ivInvWrhPdj = 2131363109;
        //Inv Wrh End
        
        //Inv Small Sort Start
        public static final int ivInvSmallSortClose = 2131362977;
        public static final int ivInvSmallSortMenu = 2131362978;
        public static final int ivInvSmallSortFrWrh = 2131362982;
        public static final int ivInvSmallSortFrBigSort = 2131362985;
        public static final int ivInvSmallSortError = 2131362989;
        public static final int ivInvSmallSortCode = 2131362994;
        public static final int ivInvSmallSortName = 2131362996;
        public static final int ivInvSmallSortQty = 2131362999;
        public static final int ivInvSmallSortCost = 2131363001;
        public static final int ivInvSmallSortRTotal = 2131363003;
        public static final int ivInvSmallSortRate = 2131363005;
        public static final int ivInvSmallSortPdj = 2131363007;
        //Inv Small Sort End
        
        //Inv Vendor Start
        public static final int ivInvVendorClose = 2131363025;
        public static final int ivInvVendorMenu = 2131363026;
        public static final int ivInvVendorFrWrh = 2131363030;
        public static final int ivInvVendorFrSort = 2131363033;
        public static final int ivInvVendorFrSaleMode = 2131363036;
        public static final int ivInvVendorError = 2131363040;
        public static final int ivInvVendorCode = 2131363045;
        public static final int ivInvVendorName = 2131363047;
        public static final int ivInvVendorQty = 2131363050;
        public static final int ivInvVendorCost = 2131363052;
        public static final int ivInvVendorRTotal = 2131363054;
        public static final int ivInvVendorRate = 2131363056;
        public static final int ivInvVendorPdj = 2131363058;
        //Inv Vendor End
        
        //Stkin Day Goods Start
        public static final int ivStkinDayGoodsClose = 2131363975;
        public static final int ivStkinDayGoodsMenu = 2131363976;
        public static final int ivStkinDayGoodsFrVendor = 2131363980;
        public static final int ivStkinDayGoodsFrWrh = 2131363983;
        public static final int ivStkinDayGoodsFrSort = 2131363986;
        public static final int ivStkinDayGoodsFrOther = 2131363989;
        public static final int ivStkinDayGoodsError = 2131363995;
        public static final int ivStkinDayGoodsLookup = 2131363994;
        public static final int ivStkinDayGoodsCode = 2131364000;
        public static final int ivStkinDayGoodsName = 2131364002;
        public static final int ivStkinDayGoodsSpec = 2131364005;
        public static final int ivStkinDayGoodsQty = 2131364007;
        public static final int ivStkinDayGoodsPrice = 2131364009;
        public static final int ivStkinDayGoodsAmount = 2131364011;
        public static final int ivStkinDayGoodsOrigin = 2131364013;
        public static final int ivStkinDayGoodsSubCode = 2131364015;
        //Stkin Day Goods End
        
        //Stkin Big Sort Start
        public static final int ivStkinBigSortClose = 2131363931;
        public static final int ivStkinBigSortMenu = 2131363932;
        public static final int ivStkinBigSortFrVendor = 2131363936;
        public static final int ivStkinBigSortFrWrh = 2131363939;
        public static final int ivStkinBigSortError = 2131363943;
        public static final int ivStkinBigSortCode = 2131363948;
        public static final int ivStkinBigSortName = 2131363950;
        public static final int ivStkinBigSortQty = 2131363953;
        public static final int ivStkinBigSortAmount = 2131363955;
        public static final int ivStkinBigSortRTotal = 2131363957;
        public static final int ivStkinBigSortRate = 2131363959;
        //Stkin Big Sort End 
        
        //Stkin Goods Start
        public static final int ivStkinGoodsClose = 2131364033;
        public static final int ivStkinGoodsMenu = 2131364034;
        public static final int ivStkinGoodsFrVendor = 2131364038;
        public static final int ivStkinGoodsFrWrh = 2131364041;
        public static final int ivStkinGoodsFrSort = 2131364044;
        public static final int ivStkinGoodsError = 2131364050;
        public static final int ivStkinGoodsLookup = 2131364049;
        public static final int ivStkinGoodsCode = 2131364055;
        public static final int ivStkinGoodsAmount = 2131364064;
        //Stkin Goods End 
        
        //Rtl Shop Start
        public static final int ivRtlShopSaleClose = 2131363811;
        public static final int ivRtlShopSaleMenu = 2131363812;
        public static final int ivRtlShopSaleError = 2131363816;
        public static final int ivRtlShopSaleCode = 2131363821;
        public static final int ivRtlShopSaleName = 2131363823;
        public static final int ivRtlShopSaleQty = 2131363826;
        public static final int ivRtlShopSaleAmount = 2131363828;
        public static final int ivRtlShopSaleProfit = 2131363830;
        public static final int ivRtlShopSaleRate = 2131363832;
        public static final int ivRtlShopSaleBillCnt = 2131363834;
        public static final int ivRtlShopSaleKdj = 2131363836;
        public static final int ivRtlShopSaleSku = 2131363838;
        public static final int ivRtlShopSaleDaySkuAmt = 2131363840;
        public static final int ivRtlShopSalePdj = 2131363842;
        public static final int ivRtlShopSalePml = 2131363844;
        public static final int ivRtlShopSaleFavAmt = 2131363846;
        public static final int ivRtlShopSaleBackAmt = 2131363848;
        //Rtl Shop End
        
        //Rtl Everyday Start
        public static final int ivRtlEveryDaySaleClose = 2131363679;
        public static final int ivRtlEveryDaySaleMenu = 2131363680;
        public static final int ivRtlEveryDaySaleError = 2131363684;
        public static final int ivRtlEveryDaySaleOcrDate = 2131363689;
        public static final int ivRtlEveryDaySaleWeekDay = 2131363691;
        public static final int ivRtlEveryDaySaleAmount = 2131363694;
        public static final int ivRtlEveryDaySaleCost = 2131363696;
        public static final int ivRtlEveryDaySaleProfit = 2131363698;
        public static final int ivRtlEveryDaySaleRate = 2131363700;
        public static final int ivRtlEveryDaySaleBillCnt = 2131363702;
        public static final int ivRtlEveryDaySaleKdj = 2131363704;
        public static final int ivRtlEveryDaySaleMaxBill = 2131363706;
        public static final int ivRtlEveryDaySaleFavAmt = 2131363708;
        public static final int ivRtlEveryDaySaleBackAmt = 2131363710;
        //Rtl Everyday End
        
        //Rtl EmployeeSale Start
        public static final int ivRtlEmployeeSaleClose = 2131363647;
        public static final int ivRtlEmployeeSaleMenu = 2131363648;
        public static final int ivRtlEmployeeSaleError = 2131363652;
        public static final int ivRtlEmployeeSaleCode = 2131363656;
        public static final int ivRtlEmployeeSaleName = 2131363658;
        public static final int ivRtlEmployeeSaleQty = 2131363660;
        public static final int ivRtlEmployeeSaleAmount = 2131363662;
        public static final int ivRtlEmployeeSaleProfit = 2131363664;
        public static final int ivRtlEmployeeSaleRate = 2131363666;
        //Rtl EmployeeSale End
        
        //Rtl Goods Start
        public static final int ivRtlGoodsSaleClose = 2131363737;
        public static final int ivRtlGoodsSaleMenu = 2131363738;
        public static final int ivRtlGoodsSaleError = 2131363744;
        public static final int ivRtlGoodsSaleLookup = 2131363743;
        public static final int ivRtlGoodsSaleCode = 2131363748;
        public static final int ivRtlGoodsSaleName = 2131363750;
        public static final int ivRtlGoodsSaleQty = 2131363752;
        public static final int ivRtlGoodsSaleAmount = 2131363754;
        public static final int ivRtlGoodsSaleProfit = 2131363756;
        public static final int ivRtlGoodsSaleRate = 2131363758;
        //Rtl Goods End
        
        //Rtl Prm Goods Start
        public static final int ivRtlPrmGoodsSaleClose = 2131363774;
        public static final int ivRtlPrmGoodsSaleMenu = 2131363775;
        public static final int ivRtlPrmGoodsSaleError = 2131363781;
        public static final int ivRtlPrmGoodsSaleLookup = 2131363780;
        public static final int ivRtlPrmGoodsSaleCode = 2131363785;
        public static final int ivRtlPrmGoodsSaleName = 2131363787;
        public static final int ivRtlPrmGoodsSaleQty = 2131363789;
        public static final int ivRtlPrmGoodsSaleAmount = 2131363791;
        public static final int ivRtlPrmGoodsSaleProfit = 2131363793;
        public static final int ivRtlPrmGoodsSaleRate = 2131363795;
        //Rtl Prm Goods End
        
        //Rtl Small Sort Start
        public static final int ivRtlSmallSortSaleClose = 2131363879;
        public static final int ivRtlSmallSortSaleMenu = 2131363880;
        public static final int ivRtlSmallSortSaleError = 2131363884;
        public static final int ivRtlSmallSortSaleName = 2131363888;
        public static final int ivRtlSmallSortSaleAmount = 2131363890;
        public static final int ivRtlSmallSortSaleProfit = 2131363892;
        public static final int ivRtlSmallSortSaleRate = 2131363894;
        //Rtl Small Sort End
        
        //Rtl Vendor Start
        public static final int ivRtlVendorSaleClose = 2131363899;
        public static final int ivRtlVendorSaleMenu = 2131363900;
        public static final int ivRtlVendorSaleError = 2131363904;
        public static final int ivRtlVendorSaleCode = 2131363908;
        public static final int ivRtlVendorSaleName = 2131363910;
        public static final int ivRtlVendorSaleQty = 2131363912;
        public static final int ivRtlVendorSaleAmount = 2131363914;
        public static final int ivRtlVendorSaleProfit = 2131363916;
        public static final int ivRtlVendorSaleRate = 2131363918;
        //Rtl Vendor End
        
        //Rtl Big Sort Start
        public static final int ivRtlBigSortSaleClose = 2131363624;
        public static final int ivRtlBigSortSaleError = 2131363628;
        public static final int ivRtlBigSortSaleName = 2131363632;
        public static final int ivRtlBigSortSaleAmount = 2131363634;
        public static final int ivRtlBigSortSaleProfit = 2131363636;
        public static final int ivRtlBigSortSaleRate = 2131363638;
        //Rtl Big Sort End
        
        //Pifa Vendor Start
        public static final int ivPifaVendorClose = 2131363567;
        public static final int ivPifaVendorMenu = 2131363568;
        public static final int ivPifaVendorFrWrh = 2131363572;
        public static final int ivPifaVendorFrCstSort = 2131363575;
        public static final int ivPifaVendorFrGdSort = 2131363578;
        public static final int ivPifaVendorFrSaler = 2131363581;
        public static final int ivPifaVendorError = 2131363585;
        public static final int ivPifaVendorCode = 2131363590;
        public static final int ivPifaVendorName = 2131363592;
        public static final int ivPifaVendorQty = 2131363595;
        public static final int ivPifaVendorAmount = 2131363597;
        public static final int ivPifaVendorProfit = 2131363599;
        public static final int ivPifaVendorRate = 2131363601;
        public static final int ivPifaVendorPdj = 2131363603;
        public static final int ivPifaVendorPml = 2131363605;
        //Pifa Vendor End 
        
        //Pifa Small Sort Start 
        public static final int ivPifaSmallSortClose = 2131363506;
        public static final int ivPifaSmallSortMenu = 2131363507;
        public static final int ivPifaSmallSortFrWrh = 2131363511;
        public static final int ivPifaSmallSortFrCstSort = 2131363514;
        public static final int ivPifaSmallSortFrCustomer = 2131363517;
        public static final int ivPifaSmallSortFrSaler = 2131363520;
        public static final int ivPifaSmallSortFrGdSort = 2131363523;
        public static final int ivPifaSmallSortError = 2131363527;
        public static final int ivPifaSmallSortCode = 2131363532;
        public static final int ivPifaSmallSortName = 2131363534;
        public static final int ivPifaSmallSortQty = 2131363537;
        public static final int ivPifaSmallSortProfit = 2131363541;
        public static final int ivPifaSmallSortRate = 2131363543;
        public static final int ivPifaSmallSortPdj = 2131363545;
        public static final int ivPifaSmallSortPml = 2131363547;
        public static final int ivPifaSmallSortAmount = 2131363539;
        //Pifa small Sort End 
        
        //Pifa Goods Start 
        public static final int ivPifaGoodsClose = 2131363378;
        public static final int ivPifaGoodsMenu = 2131363379;
        public static final int ivPifaGoodsFrWrh = 2131363383;
        public static final int ivPifaGoodsFrCstSort = 2131363386;
        public static final int ivPifaGoodsFrCustomer = 2131363389;
        public static final int ivPifaGoodsFrSaler = 2131363392;
        public static final int ivPifaGoodsFrGdSort = 2131363395;
        public static final int ivPifaGoodsError = 2131363401;
        public static final int ivPifaGoodsLookup = 2131363400;
        public static final int ivPifaGoodsCode = 2131363406;
        public static final int ivPifaGoodsName = 2131363408;
        public static final int ivPifaGoodsCase = 2131363413;
        public static final int ivPifaGoodsQty = 2131363411;
        public static final int ivPifaGoodsAmount = 2131363415;
        public static final int ivPifaGoodsProfit = 2131363417;
        public static final int ivPifaGoodsRate = 2131363419;
        public static final int ivPifaGoodsSpec = 2131363421;
        public static final int ivPifaGoodsSubcode = 2131363423;
        //Pifa Goods End 
        
        //Pifa Customer Start 
        public static final int ivPifaCustomerMstClose = 2131363318;
        public static final int ivPifaCustomerMstMenu = 2131363319;
        public static final int ivPifaCustomerMstFrWrh = 2131363323;
        public static final int ivPifaCustomerMstFrCstSort = 2131363326;
        public static final int ivPifaCustomerMstFrGdSort = 2131363329;
        public static final int ivPifaCustomerMstFrSaler = 2131363332;
        public static final int ivPifaCustomerMstError = 2131363338;
        public static final int ivPifaCustomerMstLookup = 2131363337;
        public static final int ivPifaCustomerMstCode = 2131363343;
        public static final int ivPifaCustomerMstName = 2131363345;
        public static final int ivPifaCustomerMstQty = 2131363348;
        public static final int ivPifaCustomerMstAmount = 2131363350;
        public static final int ivPifaCustomerMstProfit = 2131363352;
        public static final int ivPifaCustomerMstRate = 2131363354;
        public static final int ivPifaCustomerMstBillCount = 2131363356;
        public static final int ivPifaCustomerMstKdj = 2131363358;
        //Pifa Customer End 
        
        //Pifa Saler Start 
        public static final int ivPifaSalerClose = 2131363443;
        public static final int ivPifaSalerMenu = 2131363444;
        public static final int ivPifaSalerFrWrh = 2131363448;
        public static final int ivPifaSalerFrCstSort = 2131363451;
        public static final int ivPifaSalerFrGdSort = 2131363454;
        public static final int ivPifaSalerError = 2131363458;
        public static final int ivPifaSalerCode = 2131363463;
        public static final int ivPifaSalerName = 2131363465;
        public static final int ivPifaSalerQty = 2131363468;
        public static final int ivPifaSalerAmount = 2131363470;
        public static final int ivPifaSalerProfit = 2131363472;
        public static final int ivPifaSalerRate = 2131363474;
        public static final int ivPifaSalerBillCount = 2131363476;
        public static final int ivPifaSalerCustomerCount = 2131363478;
        public static final int ivPifaSalerCdj = 2131363480;
        public static final int ivPifaSalerKdj = 2131363482;
        //Pifa Saler End 
        
        //Pifa Big Sort Start 
        public static final int ivPifaBigSortClose = 2131363127;
        public static final int ivPifaBigSortMenu = 2131363128;
        public static final int ivPifaBigSortFrWrh = 2131363132;
        public static final int ivPifaBigSortFrCstSort = 2131363135;
        public static final int ivPifaBigSortFrCustomer = 2131363138;
        public static final int ivPifaBigSortFrSaler = 2131363141;
        public static final int ivPifaBigSortError = 2131363145;
        public static final int ivPifaBigSortCode = 2131363149;
        public static final int ivPifaBigSortName = 2131363151;
        public static final int ivPifaBigSortQty = 2131363154;
        public static final int ivPifaBigSortAmount = 2131363156;
        public static final int ivPifaBigSortProfit = 2131363158;
        public static final int ivPifaBigSortRate = 2131363160;
        public static final int ivPifaBigSortPdj = 2131363162;
        public static final int ivPifaBigSortPml = 2131363164;
        //Pifa Big Sort End 
        
        //Pifa CstSort Mst Start 
        public static final int ivPifaCstSortMstClose = 2131363252;
        public static final int ivPifaCstSortMstMenu = 2131363253;
        public static final int ivPifaCstSortMstFrWrh = 2131363257;
        public static final int ivPifaCstSortMstFrSaler = 2131363260;
        public static final int ivPifaCstSortMstFrCstSort = 2131363263;
        public static final int ivPifaCstSortMstFrGdSort = 2131363266;
        public static final int ivPifaCstSortMstError = 2131363270;
        public static final int ivPifaCstSortMstCode = 2131363275;
        public static final int ivPifaCstSortMstName = 2131363277;
        public static final int ivPifaCstSortMstQty = 2131363280;
        public static final int ivPifaCstSortMstAmount = 2131363282;
        public static final int ivPifaCstSortMstProfit = 2131363284;
        public static final int ivPifaCstSortMstRate = 2131363286;
        public static final int ivPifaCstSortMstBillCount = 2131363288;
        public static final int ivPifaCstSortMstCustomerCount = 2131363290;
        public static final int ivPifaCstSortMstCdj = 2131363292;
        public static final int ivPifaCstSortMstKdj = 2131363294;
        //Pifa CstSort Mst End 
        
        //Pifa CstSort Dtl Start
        public static final int ivPifaCstSortDtlClose = 2131363184;
        public static final int ivPifaCstSortDtlMenu = 2131363185;
        public static final int ivPifaCstSortDtlFrWrh = 2131363189;
        public static final int ivPifaCstSortDtlFrSaler = 2131363192;
        public static final int ivPifaCstSortDtlFrCstSort = 2131363195;
        public static final int ivPifaCstSortDtlFrGdSort = 2131363198;
        public static final int ivPifaCstSortDtlError = 2131363204;
        public static final int ivPifaCstSortDtlLookup = 2131363203;
        public static final int ivPifaCstSortDtlGdCode = 2131363209;
        public static final int ivPifaCstSortDtlGdName = 2131363211;
        public static final int ivPifaCstSortDtlSpec = 2131363214;
        public static final int ivPifaCstSortDtlMunit = 2131363216;
        public static final int ivPifaCstSortDtlQty = 2131363218;
        public static final int ivPifaCstSortDtlCase = 2131363220;
        public static final int ivPifaCstSortDtlAmount = 2131363222;
        public static final int ivPifaCstSortDtlProfit = 2131363224;
        public static final int ivPifaCstSortDtlRate = 2131363226;
        public static final int ivPifaCstSortDtlPdj = 2131363228;
        public static final int ivPifaCstSortDtlPml = 2131363230;
        //Pifa CstSort Dtl End
        
        //StartUp Start
        public static final int ivStartup = 2131364671;
        //Startup End
        
        //SelectSortTree Start
        public static final int ivSelectSortTreeClose = 2131364653;
        public static final int ivSelectSortTreeItemIcon = 2131364655;
        public static final int ivSelectSortTreeItemChecked = 2131364657;
        //SelectSortTree End
        
        //SelectEntityList Start
        public static final int ivSelectEntityListClose = 2131364639;
        //SelectEntityList End
        
        public static final int ivSortListMainBlurSearch = 2131364663;
        public static final int ivSortListMainVendor = 2131364662;
        public static final int ivSortListMainAdd = 2131364665;
    }
}
