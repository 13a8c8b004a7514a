package com.obrinex.thomsonreutersstreetapps;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int forex=0x7f020000;
        public static final int fx=0x7f020001;
        public static final int help=0x7f020002;
        public static final int icon=0x7f020003;
        public static final int metal=0x7f020004;
        public static final int stock=0x7f020005;
    }
    public static final class id {
        public static final int ButtonMetalPriceUpdate=0x7f070001;
        public static final int ButtonStockPriceUpdate=0x7f070031;
        public static final int ImageButtonForeignCurrency=0x7f070026;
        public static final int ImageButtonMetal=0x7f070028;
        public static final int ImageButtonStocks=0x7f070024;
        public static final int ImageButtonTest2=0x7f07002a;
        public static final int LinearLayout01=0x7f070034;
        public static final int ScrollView01=0x7f070033;
        public static final int TextView01=0x7f070025;
        public static final int TextView02=0x7f070027;
        public static final int TextView03=0x7f070029;
        public static final int TextView04=0x7f07002b;
        public static final int TextViewAUDCAD=0x7f070017;
        public static final int TextViewAUDJPY=0x7f07000e;
        public static final int TextViewAUDNZD=0x7f070016;
        public static final int TextViewAUDUSD=0x7f07000a;
        public static final int TextViewCADJPY=0x7f070014;
        public static final int TextViewCHFJPY=0x7f070015;
        public static final int TextViewEURCHF=0x7f07000f;
        public static final int TextViewEURGBP=0x7f070010;
        public static final int TextViewEURJPY=0x7f070011;
        public static final int TextViewEURUSD=0x7f070007;
        public static final int TextViewGBPJPY=0x7f070012;
        public static final int TextViewGBPUSD=0x7f070008;
        public static final int TextViewGoldPrice=0x7f07002d;
        public static final int TextViewNZDCAD=0x7f070018;
        public static final int TextViewNZDJPY=0x7f070013;
        public static final int TextViewNZDUSD=0x7f07000d;
        public static final int TextViewPalladiumPrice=0x7f070030;
        public static final int TextViewPlatinumPrice=0x7f07002f;
        public static final int TextViewSD52wkHigh=0x7f07003f;
        public static final int TextViewSD52wkLow=0x7f070045;
        public static final int TextViewSDAsk=0x7f07003d;
        public static final int TextViewSDBid=0x7f070039;
        public static final int TextViewSDBusinessSummary=0x7f07004a;
        public static final int TextViewSDClose=0x7f07003a;
        public static final int TextViewSDCompanyName=0x7f070032;
        public static final int TextViewSDDivPS=0x7f070047;
        public static final int TextViewSDEBITDA=0x7f070049;
        public static final int TextViewSDEPS=0x7f070041;
        public static final int TextViewSDFinancialSummary=0x7f07004b;
        public static final int TextViewSDHigh=0x7f070038;
        public static final int TextViewSDLow=0x7f07003c;
        public static final int TextViewSDMktCap=0x7f070043;
        public static final int TextViewSDNetChange=0x7f070036;
        public static final int TextViewSDNetIncome=0x7f070044;
        public static final int TextViewSDPB=0x7f070046;
        public static final int TextViewSDPE=0x7f070040;
        public static final int TextViewSDPercentChange=0x7f070037;
        public static final int TextViewSDPriceLast=0x7f070035;
        public static final int TextViewSDRev=0x7f070048;
        public static final int TextViewSDVol10dAvg=0x7f070042;
        public static final int TextViewSDVolume=0x7f07003b;
        public static final int TextViewSDYield=0x7f07003e;
        public static final int TextViewSilverPrice=0x7f07002e;
        public static final int TextViewUSDBRL=0x7f070019;
        public static final int TextViewUSDCAD=0x7f07000b;
        public static final int TextViewUSDCHF=0x7f07000c;
        public static final int TextViewUSDCNY=0x7f07001c;
        public static final int TextViewUSDHKD=0x7f07001d;
        public static final int TextViewUSDINR=0x7f07001b;
        public static final int TextViewUSDJPY=0x7f070009;
        public static final int TextViewUSDKRW=0x7f07001e;
        public static final int TextViewUSDMXN=0x7f070023;
        public static final int TextViewUSDMYR=0x7f070022;
        public static final int TextViewUSDRUB=0x7f07001a;
        public static final int TextViewUSDSGD=0x7f07001f;
        public static final int TextViewUSDTHB=0x7f070021;
        public static final int TextViewUSDTWD=0x7f070020;
        public static final int add_Stock1=0x7f070002;
        public static final int labelStockCode=0x7f07004d;
        public static final int labelStockCompanyName=0x7f07004c;
        public static final int labelStockNetChange=0x7f07004f;
        public static final int labelStockPriceHigh=0x7f070050;
        public static final int labelStockPriceLast=0x7f07004e;
        public static final int labelStockPriceLow=0x7f070051;
        public static final int labelStockUpdateDate=0x7f070052;
        public static final int labelStockUpdateTime=0x7f070053;
        public static final int list=0x7f07002c;
        public static final int radioGroupSE=0x7f070003;
        public static final int radioL=0x7f070005;
        public static final int radioN=0x7f070004;
        public static final int radioNS=0x7f070006;
        public static final int selection=0x7f070000;
    }
    public static final class layout {
        public static final int about=0x7f030000;
        public static final int addstock=0x7f030001;
        public static final int deletestock=0x7f030002;
        public static final int foreigncurrency=0x7f030003;
        public static final int index=0x7f030004;
        public static final int main=0x7f030005;
        public static final int metal=0x7f030006;
        public static final int stock=0x7f030007;
        public static final int stockdetails=0x7f030008;
        public static final int stockrow=0x7f030009;
        public static final int test2=0x7f03000a;
    }
    public static final class raw {
        public static final int es_01_getconsensus=0x7f050000;
        public static final int ev_01_geteconomicheadlines=0x7f050001;
        public static final int ev_02_getevent=0x7f050002;
        public static final int ev_03_geteventheadlines=0x7f050003;
        public static final int ev_04_geteventheadlinesoverview=0x7f050004;
        public static final int ev_05_getwebcasturl=0x7f050005;
        public static final int fd_10_getsnapshotreports=0x7f050006;
        public static final int md_07_getsimpledata=0x7f050007;
        public static final int mk_01_retrieveitem=0x7f050008;
        public static final int or_01_getsummarybytopic=0x7f050009;
        public static final int or_02_getsummarybystories=0x7f05000a;
        public static final int or_03_getheadlines=0x7f05000b;
        public static final int or_04_gettopics=0x7f05000c;
        public static final int sd_01_getsignificantdevelopments=0x7f05000d;
        public static final int sd_02_getsignificantdevelopments=0x7f05000e;
        public static final int sd_03_getsignificantdevelopments=0x7f05000f;
        public static final int sr_01_getsearchall=0x7f050010;
        public static final int sr_02_getsearchall=0x7f050011;
    }
    public static final class string {
        public static final int app_name=0x7f060001;
        public static final int hello=0x7f060000;
    }
    public static final class xml {
        public static final int credentials=0x7f040000;
        public static final int services=0x7f040001;
    }
}
