package com.dordenex.yuegeche.dealer.utils;

import static com.dordenex.yuegeche.dealer.ui.home.MessagesJobTest.settle;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.dordenex.yuegeche.dealer.AppTestBase;
import com.dordenex.yuegeche.dealer.R;
import com.dordenex.yuegeche.dealer.adapter.ProvinceAdapter;
import com.dordenex.yuegeche.dealer.obj.ProvinceVo;
import com.dordenex.yuegeche.dealer.ui.mine.CitySelectActivity;
import com.google.gson.Gson;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ProvinceOrderRulesTest extends AppTestBase {

    @Test
    public void provincesSortByPinyinUnderTheirIndexLetters() {
        Activity cities = Robolectric.buildActivity(CitySelectActivity.class).setup().get();
        // The province list is loaded by a request after the screen starts.
        settle();
        ListView list = cities.findViewById(R.id.provinces_listview);
        StringBuilder names = new StringBuilder();
        StringBuilder letters = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            names.append(text(row, R.id.provinces_tv_1));
            // A row shows its letter only when it is the first row under that letter. Other rows
            // are recorded as "-".
            boolean header = row.findViewById(R.id.tv_a_z).getVisibility() == View.VISIBLE;
            letters.append(header ? text(row, R.id.tv_a_z) : "-");
        }
        assertEquals("北京市广东省江苏省上海市四川省浙江省", names.toString());
        // 上海市 and 四川省 both fall under S, so only the first of them shows the letter.
        assertEquals("BGJS-Z", letters.toString());
        ProvinceAdapter adapter = (ProvinceAdapter) list.getAdapter();
        // S first appears at row 3 (上海市). A letter with no province gives -1.
        assertEquals(3, adapter.getPositionForLetter('S'));
        assertEquals(-1, adapter.getPositionForLetter('A'));

        List<ProvinceVo> more = Arrays.asList(new Gson().fromJson(
                "[{\"nameCn\":\"重庆市\"},{\"nameCn\":\"安徽省\"},{\"nameCn\":\"长春市\"},{\"nameCn\":\"北京市\"}]",
                ProvinceVo[].class));
        // 长 must sort as chang and 重 as chong, which puts 长春市 (cha) before 重庆市 (cho), both after
        // B.
        more.sort(new PinyinCityComparator());
        StringBuilder order = new StringBuilder();
        for (ProvinceVo p : more) {
            order.append(p.getNameCn());
        }
        assertEquals("安徽省北京市长春市重庆市", order.toString());
    }
}
