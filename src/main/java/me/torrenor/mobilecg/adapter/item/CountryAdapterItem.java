/*
 * Renders one entry of a country list: local name, English name, dialling code and a flag image.
 * bind fills the text, sets the divider lines from the list position, then loads the flag and
 * aligns both names to the current layout direction.
 */
package me.torrenor.mobilecg.adapter.item;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.torrenor.mobilecg.MainApp;
import me.torrenor.mobilecg.R;
import me.torrenor.mobilecg.constant.ImageLoadType;
import me.torrenor.mobilecg.handler.FileHandler;
import me.torrenor.mobilecg.handler.interfaces.IFileHandler;
import me.torrenor.mobilecg.model.CountryData;
import me.torrenor.mobilecg.views.CGImageView;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_country)
public class CountryAdapterItem extends RelativeLayout {

  @App
  MainApp mApp;
  @Bean(FileHandler.class)
  IFileHandler fileHandler;

  @ViewById(R.id.txt_name_en)
  TextView txtNameEn;

  @ViewById(R.id.txt_country_code)
  TextView mCountryCode;

  @ViewById(R.id.country_line)
  View mCountryLine;

  @ViewById(R.id.letter_line)
  View mLetterLine;

  @ViewById(R.id.txt_name_local)
  TextView txtNameLocal;

  @ViewById(R.id.img_flag)
  CGImageView imgFlag;

  public CountryAdapterItem(Context context) {
    super(context);
  }

  public void bind(CountryData c, int position) {
    String nameEn = c.getNameEn();
    String nameLocal = c.getNameLocal();

    // The English name is hidden when it matches the local name, so it isn't shown twice.
    txtNameEn.setVisibility(nameEn.equals(nameLocal) ? View.GONE : View.VISIBLE);
    txtNameLocal.setText(nameLocal);
    txtNameEn.setText(nameEn);
    mCountryCode.setText("+" + c.getCode());

    // The first row shows neither divider. Other rows show the country line, and the letter line's
    // visibility is left as it was.
    if (position == 0) {
      mCountryLine.setVisibility(GONE);
      mLetterLine.setVisibility(GONE);
    } else {
      mCountryLine.setVisibility(View.VISIBLE);
    }

    setCountryFlagImage(c);
    setTextLayoutDirection(txtNameEn);
    setTextLayoutDirection(txtNameLocal);

  }

  private void setCountryFlagImage(CountryData country) {
    // A null abbreviation becomes empty, so the flag name is just an underscore and the code, for
    // example "_86".
    String abb = country.getAbb();
    if (abb == null) {
      abb = "";
    }
    String url = String.format("http://static.example/flag/%s.png", abb + "_" + country.getCode());
    imgFlag.load(url, ImageLoadType.ORIGINAL);
  }

  private void setTextLayoutDirection(TextView txt) {
    final boolean isRTL;

    // Returns with no change on API 16 and below, because Configuration.getLayoutDirection exists
    // only from API 17.
    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
      return;
    }

    Configuration configuration;
    configuration = this.getResources().getConfiguration();
    isRTL = (configuration.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL);

    // Text aligns right under a right-to-left locale and left otherwise.
    txt.setGravity(isRTL ? Gravity.RIGHT : Gravity.LEFT);
  }


}
