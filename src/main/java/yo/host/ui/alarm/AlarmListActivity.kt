package yo.host.ui.alarm

import androidx.appcompat.app.AppCompatActivity

/** The list of alarms. */
class AlarmListActivity : AppCompatActivity()
