package app.vip;

/**
 * Plain mutable holder; all fields are public and unchecked.
 */
public class VipProduct {

  // 标题：如"VIP会员产品类型一"
  public String title;
  // 描述，如 电视/手机/平板/电脑 七端通用
  public String description;
  // 价格
  public int price;
  // 是否推荐产品类型（产品类型列表中，推荐类型排在第一个）
  public boolean recommended;
  // VIP类型（0:黄金 1:白金）
  public int type;
}
