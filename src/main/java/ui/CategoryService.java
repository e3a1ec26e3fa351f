/*
 * Hands out the home category screens: getInstance looks the service up through ServiceManager
 * keyed by this class, and each create method returns a new fragment instance on every call.
 */
package ui;

import app.locator.ServiceManager;

import com.galrivan.iv.home.main.category.CategoryFilterFragment;
import com.galrivan.iv.home.main.category.CategoryFragment;
import com.galrivan.iv.mc.pub.ServiceRegistration;

@ServiceRegistration("iv/home/category")
public class CategoryService {

    // 获取单例
    public static CategoryService getInstance() {
        return ServiceManager.getService(CategoryService.class);
    }

    // 1. 创建分类列表 Fragment
    public CategoryFragment createCategoryList() {
        return new CategoryFragment();
    }

    // 2. 创建分类筛选 Fragment
    public CategoryFilterFragment createCategoryFilterFragment() {
        return new CategoryFilterFragment();
    }
}
