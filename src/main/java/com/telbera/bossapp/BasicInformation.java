/*
 * Keeps one shared, in-memory copy of the lookup lists that report screens pick from: goods sorts,
 * customer sorts, vendors, salespeople, shops, card types, warehouses and measurement units.
 * loadAllBasic starts one ReportDataThread per list against the same servlet, and each passes its
 * results back through the shared recvDataHandler. The handler works out which list a reply
 * belongs to from the class of its first element. It then clears that list and refills it, putting
 * an "all" placeholder first for every kind except units. The getters hand out these same list
 * objects, so callers see each refill in place.
 */
package com.telbera.bossapp;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.telbera.bossapp.domain.entity.CardType;
import com.telbera.bossapp.domain.entity.CustomerSort;
import com.telbera.bossapp.domain.entity.GoodsSort;
import com.telbera.bossapp.domain.entity.Munit;
import com.telbera.bossapp.domain.entity.Saler;
import com.telbera.bossapp.domain.entity.Shop;
import com.telbera.bossapp.domain.entity.Vendor;
import com.telbera.bossapp.domain.entity.Warehouse;
import com.telbera.bossapp.utils.NetStatusMsg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description: BossApp基础信息类
 */
public class BasicInformation {
	/**
	 * Created lazily by getInstance. Nothing here resets it, so every caller shares one set of
	 * lists for the life of the process.
	 */
	private static BasicInformation basicInfor = null;
	/**
	 * The no-argument Handler constructor binds to the Looper of the thread that creates it. The
	 * first getInstance call must therefore run on a thread with a Looper, and all list updates in
	 * handleMessage happen on that thread.
	 */
	private RecvDataHandler recvDataHandler = new RecvDataHandler(); 
    private String servletName = "MainIndexServlet"; 
    /**
     * Passed unchanged to every request in loadAllBasic. No code in this class adds entries, so
     * each request sends no parameters from here.
     */
    private Map<String,String> map = new HashMap<String, String>();
	/**
	 * None of these list references is ever reassigned. Refreshes call clear() and add() on the
	 * same object, so a reference taken from a getter stays valid.
	 */
	private List<GoodsSort> goodsSort = new ArrayList<GoodsSort>() ;
	private List<CustomerSort> customerSort = new ArrayList<CustomerSort>();
	private List<Vendor> vendors = new ArrayList<Vendor>() ;
	private List<Saler> salers = new ArrayList<Saler>() ;
	private List<Shop> shops = new ArrayList<Shop>() ;
	private List<CardType> cardtypes = new ArrayList<CardType>() ;
	private List<Warehouse> wrhs = new ArrayList<Warehouse>() ;
	private List<Munit> munits = new ArrayList<Munit>();
	
    /**
     * Starts all eight requests at once without waiting for any of them, so replies can arrive in
     * any order. Each reply replaces only its own list. Calling this again starts a new batch, and
     * each reply overwrites the matching list once more.
     */
    public void loadAllBasic(){
    	ReportDataThread<GoodsSort> rdSortThread = 
    			new ReportDataThread<GoodsSort>(recvDataHandler, servletName, "getSortList", map, GoodsSort.class,null);                     
		rdSortThread.start(); 
    	
    	ReportDataThread<Vendor> rdVendorThread = 
    			new ReportDataThread<Vendor>(recvDataHandler, servletName, "getVendorList", map, Vendor.class,null);                     
		rdVendorThread.start(); 
    	
    	ReportDataThread<Saler> rdSalerThread = 
    			new ReportDataThread<Saler>(recvDataHandler, servletName, "getEmployeeList", map, Saler.class,null);                     
		rdSalerThread.start(); 
    	
    	ReportDataThread<Shop> rdShopThread = 
    			new ReportDataThread<Shop>(recvDataHandler, servletName, "getShopList", map, Shop.class,null);                     
		rdShopThread.start(); 
    	
    	ReportDataThread<CardType> rdCardTypeThread = 
    			new ReportDataThread<CardType>(recvDataHandler, servletName, "getCardTypeList", map, CardType.class,null);                     
		rdCardTypeThread.start(); 
    	
    	ReportDataThread<Warehouse> rdWrhThread = 
    			new ReportDataThread<Warehouse>(recvDataHandler, servletName, "getWarehouseList", map, Warehouse.class,null);                     
		rdWrhThread.start();
		
		ReportDataThread<CustomerSort> rdcsSortThread = 
				new ReportDataThread<CustomerSort>(recvDataHandler, servletName, "getCustomerSortList", map, CustomerSort.class, null);
		rdcsSortThread.start();

		ReportDataThread<Munit> rdMunitThread = 
				new ReportDataThread<Munit>(recvDataHandler, servletName, "getMunitList", map, Munit.class, null);                    
		rdMunitThread.start();
    }

	/**
	 * Returns the live list, not a copy; its contents change when a unit reply arrives.
	 */
	public List<Munit> getMunit(){
		return munits;
	}
    public List<GoodsSort> getGoodsSort(){
    	return goodsSort;
    }

	public List<CustomerSort> getCustomerSort() { return customerSort; }
    public List<Vendor> getVendors(){
    	return vendors;
    }
    public List<Saler> getSalers(){
    	return salers;
    }
    public List<Shop> getShops(){
    	return shops;
    }
    public List<CardType> getCardTypes(){
    	return cardtypes;
    }
    public List<Warehouse> getWarehouses(){
    	return wrhs;
    }
    /**
     * The first call constructs the instance but does not load data; loadAllBasic has to be called
     * separately to fill the lists.
     */
    public static BasicInformation getInstance(){
    	if(basicInfor ==null){
    		basicInfor=new BasicInformation();
    		return basicInfor;
    	}else{
    		return basicInfor;
    	}
    }
    /**
     * Builds the same shape the vendor branch of the handler builds. A placeholder with gid 0
     * comes first, then the source items in order, so a source of 2 vendors gives 3 entries.
     */
    public void updateVendors(List<Vendor> source) {
		vendors.clear();
		Vendor vdrItem = new Vendor();
		vdrItem.setGid(0);
		vdrItem.setCode("");
		vdrItem.setName("全部供应商");
		vdrItem.setPyCode("#");
		vendors.add(vdrItem);
		
    	for(int x = 0; x< source.size(); x++){
    		vendors.add(source.get(x));
    	}
    }
    //创建一个类继承Handler重自接收到消息方法 
    @SuppressLint("HandlerLeak")
    private class RecvDataHandler extends Handler{ 
		@Override 
		public void handleMessage(Message msg) { 
			super.handleMessage(msg);
			// Only success messages are processed. Any other status leaves every list as it was.
			if(msg.what == NetStatusMsg.Success.getValue()){	
				List<Object> list = (List<Object>)msg.obj;   
            	// An empty reply is skipped because its type cannot be told without a first
            	// element. The matching list keeps its earlier contents, including its
            	// placeholder.
            	if(list.size()>0){
            		// Dispatch uses only the first element's class, and every later element is
            		// cast to that same type. A reply is therefore expected to hold a single
            		// entity type.
            		if(list.get(0) instanceof GoodsSort){
            			goodsSort.clear();
            			// The placeholder uses "all" as both big and small sort code, so index 0
            			// always stands for every category. Server items follow from index 1.
            			GoodsSort sortItem = new GoodsSort();
        				sortItem.setBigSortCode("all");
        				sortItem.setBigSortName("全部类别");
        				sortItem.setSmallSortCode("all");
        				sortItem.setSmallSortName("全部类别");
        				goodsSort.add(sortItem);
            			for(int x=0; x<list.size(); x++){
            				goodsSort.add((GoodsSort)list.get(x));
            			}
            		}
					else if(list.get(0) instanceof CustomerSort) {
						customerSort.clear();
						CustomerSort sortItem = new CustomerSort();
						sortItem.setBigSortCode("all");
						sortItem.setBigSortName("全部类别");
						sortItem.setSmallSortCode("all");
						sortItem.setSmallSortName("全部类别");
						customerSort.add(sortItem);
						for(int x = 0 ;x < list.size() ; x ++){
							customerSort.add((CustomerSort)list.get(x));
						}
					}
            		else if(list.get(0) instanceof Vendor){
            			vendors.clear();
            			Vendor vdrItem = new Vendor();
        				// gid 0 and an empty code mark the "all vendors" entry. A reply of 5
        				// vendors leaves 6 entries, with the placeholder at index 0.
        				vdrItem.setGid(0);
        				vdrItem.setCode("");
        				vdrItem.setName("全部供应商");
        				vdrItem.setPyCode("#");
        				vendors.add(vdrItem);
            			for(int x = 0; x< list.size(); x++){
            				vendors.add((Vendor)list.get(x));
            			}
            		}else if(list.get(0) instanceof Saler){
            			salers.clear();
            			Saler slItem = new Saler();
        				slItem.setGid(0);
        				slItem.setCode("");
        				slItem.setName("全部销售员");
        				// The salesperson placeholder also sets stat to 0, which the other
        				// placeholders do not have.
        				slItem.setStat(0);
        				salers.add(slItem);
            			for(int x = 0; x< list.size(); x++){
            				salers.add((Saler)list.get(x));
            			}
            		}else if(list.get(0) instanceof Shop){
            			shops.clear();
            			Shop spItem = new Shop();
        				spItem.setGid(0);
        				spItem.setCode("");
        				spItem.setName("全部门店");
        				shops.add(spItem);
            			for(int x = 0; x< list.size(); x++){
            				shops.add((Shop)list.get(x));
            			}
            		}else if(list.get(0) instanceof CardType){
            			cardtypes.clear();
            			CardType ctItem = new CardType();
            			ctItem.setGid(0);
            			ctItem.setCode("");
            			ctItem.setName("全部卡类型");
            			cardtypes.add(ctItem);
            			for(int x=0; x<list.size(); x++){
            				cardtypes.add((CardType)list.get(x));
            			}
            		}else if(list.get(0) instanceof Warehouse){
            			wrhs.clear();
            			Warehouse wrhItem = new Warehouse();
            			wrhItem.setGid(0);
            			wrhItem.setCode("");
            			wrhItem.setName("全部仓库");
            			wrhs.add(wrhItem);
            			for(int x=0; x<list.size(); x++){
            				wrhs.add((Warehouse)list.get(x));
            			}
            		}else if(list.get(0) instanceof Munit){
						// Units get no placeholder, so indexes in this list match the server's
						// order one for one.
						munits.clear();
						for(int x=0; x<list.size(); x++){
							munits.add((Munit)list.get(x));
						}
					}
            	}
            }
		} 
    }
}
