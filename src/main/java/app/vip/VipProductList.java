/*
 * Holds the VIP product options. The no-argument constructor builds a fixed two-item list, and the
 * other constructor stores the given list reference.
 */
package app.vip;

import java.util.ArrayList;
import java.util.List;

/**
 * 存储可用的VIP产品配置
 */
public class VipProductList {

  public final List<VipProduct> products;

  public VipProductList() {
    products = new ArrayList<>();

    VipProduct year = new VipProduct();
    year.title = "白金VIP";
    year.description = "电视/手机/平板/电脑/XR/车载/智能家居 七端通用";
    year.price = 58;
    year.recommended = false;
    year.type = 1;

    VipProduct qos = new VipProduct();
    qos.title = "黄金VIP";
    qos.description = "手机/电脑/平板/智能家居/车载 均可使用";
    qos.price = 1;
    qos.recommended = true;
    qos.type = 0;

    // Gold (recommended, price 1) goes in first and platinum (price 58) second, so the recommended
    // entry sits at index 0.
    products.add(qos);
    products.add(year);
  }

  public VipProductList(List<VipProduct> products) {
    this.products = products;
  }
}
