/*
 * Plain holder for one currency's codes and integer counters, filled and read field by field
 * through EventData. The market code is stored in the field pipCurNo, so getMarketCode and
 * setMarketCode read and write that field.
 */
package app.model;

public class MarketItem {
	/**
	 * Backs getMarketCode and setMarketCode; no accessor carries this field's own name.
	 */
	private int pipCurNo;
    private String curNo;
    private String iijCurNoCommonCode;
    private String iijCurNo;
    private int pip;
    private int productCode;
    private int stock;
    
    
	public String getCurNo() {
		return curNo;
	}
	public String getIijCurNo() {
		return iijCurNo;
	}
	public String getIijCurNoCommonCode() {
		return iijCurNoCommonCode;
	}
	public int getMarketCode() {
		return pipCurNo;
	}
	public int getPip() {
		return pip;
	}
	public int getProductCode() {
		return productCode;
	}
	public int getStock() {
		return stock;
	}
	public void setCurNo(String curNo) {
		this.curNo = curNo;
	}
	public void setIijCurNo(String iijCurNo) {
		this.iijCurNo = iijCurNo;
	}
	public void setIijCurNoCommonCode(String iijCurNoCommonCode) {
		this.iijCurNoCommonCode = iijCurNoCommonCode;
	}
	public void setMarketCode(int marketCode) {
		this.pipCurNo = marketCode;
	}
	public void setPip(int pip) {
		this.pip = pip;
	}
	public void setProductCode(int productCode) {
		this.productCode = productCode;
	}
	public void setStock(int stock) {
		this.stock = stock;
	}
}
