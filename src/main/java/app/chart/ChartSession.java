package app.chart;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.PowerManager;
import android.view.Display;

import java.util.ArrayList;
import java.util.Calendar;

import app.core.SocketClient;
import app.ui.AppUtils;
import app.ui.NumericKeyboardDialog;
import jp.quarotia.chart.Chart_ViewSet;
import jp.quarotia.nomurafx.Chart;
import jp.quarotia.nomurafx.INFORMATION;
import jp.quarotia.nomurafx.Main_Chart;

/**
 * Класс, где находится общая информация для Chart и Main_Chart.
 */
public class ChartSession implements ChartConstants {

  /**
   * Shared by OrderSettings and ChartLayout, which both capture it when their fields are
   * initialized.
   */
  static ChartSession instance;
  public INFORMATION app;
  // Текущий Chart_View- экран
  public Chart_ViewSet chartView = null;
  // Текущий тип чарта
  public int chartType = 0;
  // Главный чарт или нет
  public boolean isMainChart = false;
  // Текущий экран приложения
  public String screenName = chartScreenName;
  public Context context = null;
  public Resources resources = null;
  // Коды сохраненных инструментов
  public ArrayList<String> codes = null;
  // Чтобы вызывать клавиатуру
  public NumericKeyboardDialog helper = null;
  // Текущий дисплей
  public Display display = null;
  public SensorManager sensorManager = null;
  public Sensor sensor = null;
  public PowerManager powerManager = null;
  public KeyguardManager keyguardManager = null;
  public int mode = 1;
  public Handler[] handlers = null;
  public SocketClient preferenceStore = null;
  // Текущее календарное время
  public Calendar calendar = null;

  /*
   * Получить экземпляр
   */
  public static ChartSession getInstance() {
    // Created lazily without locking. Fields such as context, resources and display stay null
    // until initialize or setRect assigns them.
    if (instance == null) {
      instance = new ChartSession();
    }
    return instance;
  }

  /*
   * Инитиализация
   */
  public void initialize(Context context) {

    // Представляет класс экрана, для определения чарт ли это экран
    screenName = context.getClass().getSimpleName();
    // контекст
    this.context = context;
    resources = context.getResources();

    preferenceStore = SocketClient.getInstance();
    // The context must be an Activity whose Application is INFORMATION; any other context throws
    // ClassCastException here.
    app = (INFORMATION) ((Activity) context).getApplication();

    // массив кодов всех сохраненных инструментов
    codes = new ArrayList<String>();
    // Four handlers are created on the calling thread, so that thread needs a Looper. Android's
    // Handler constructor throws otherwise.
    handlers = new Handler[4];
    for (int i = 0; i < handlers.length; i++) {
      handlers[i] = new Handler();
    }

    // Получаем Настройки активности чарта 4
    chartSettings4Prefs = context.getSharedPreferences("CHARTSETTING_4", Context.MODE_PRIVATE);
    // Получаем Настройки активности чарта
    chartSettingsPrefs = context.getSharedPreferences("CHARTSETTING", Context.MODE_PRIVATE);
    // Получаем Настройки ордера
    orderSettingsPrefs = context.getSharedPreferences("SPF_ORDER_SET", Context.MODE_PRIVATE);

    // получаем массив кодов всех сохраненных предпочтений
    codes = AppUtils.getBranchNames(context, false);

    // определяем какой текущий экран
    if (screenName.equals(Chart.class.getSimpleName())) {
      // Only the Chart screen resets the type to 0. Every other screen keeps whatever chartType
      // already holds.
      chartType = 0;
    } else {
      screenName.equals(Main_Chart.class.getSimpleName());
    }
  }

  /*
   * Настройки чарта 4
   */
  public SharedPreferences chartSettings4Prefs;
  /**
   * Настройки чарта
   */

  public SharedPreferences chartSettingsPrefs;
  /**
   * Настройки ордера
   */

  public SharedPreferences orderSettingsPrefs;

  /**
   * Left null here, so callers must obtain an editor from one of the preference objects before
   * using it.
   */
  public SharedPreferences.Editor prefsEditor;
}
