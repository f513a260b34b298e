/*
 * Builds the catalogue of built-in landscapes from a fixed array of text descriptions and
 * registers one info object per description in a shared collection. Each description wraps a
 * JSON-like block in a NativeLandscapeDescription, which turns its text into an info through
 * createInfo. load walks the array in order. It adjusts the trial settings of two entries, chosen
 * by the id parsed from their text, and then hands every resulting info to
 * LandscapeInfoCollection.put. Ids, sizes, layout pivots and optional UI blocks all live in the
 * text, so changing a landscape's data means editing its string, not the code.
 */
package yo.lib.mp.model.landscape

import rs.core.MpLogger

/**
 * Being a Kotlin object, it is created once, on first use of a non-constant member, so
 * DESCRIPTIONS is built a single time and reused by every load call. Entries carry different
 * optional blocks. Classic, Village and Ocean have both portrait and landscape layouts, most
 * others have portrait only, and Sky has neither and also has no horizonLevel. Only Village lists
 * actions, only Ocean has water and surpriseMenuUi, and Village and Ocean both have propertiesUi.
 */
object NativeLandscapeInfos {
    /**
     * Eleven raw-string descriptions, one per built-in landscape, in the order load registers
     * them. The text is not strict JSON: most keys are bare, sizes are quoted strings such as
     * "960", trailing commas and blank lines occur, and about values break across lines. Those
     * continuation lines sit at the same indent as the opening brace. trimIndent strips the
     * smallest common indent, so they end up at column zero with no leading spaces. Every
     * undisclosedSize has height "0", and only the ocean's water block uses bare numbers.
     */
    private val DESCRIPTIONS = arrayOf(
        NativeLandscapeDescription(
            """
            {
                name:"Classic", 
                type:"plugin", 
                id:"com.yowindow.village",
                width:"960", 
                height:"960", 
                horizonLevel:"545",
                "overlayCopyrightBar": "true",
            	portrait:{
            		pivot:{
            			x:"420",
            			y:"720"
            		},
            		undisclosedSize: {
            			width:"540",
            			height:"0"
            		}
            	},
                landscape: {
                    pivot:{
            			x:"480",
            			y:"720"
            		},
                    undisclosedSize: {
                        width:"960",
                        height:"0"
                    }
                },
            about:"(C) Acme Studio
            Art: John Doe
            Programming: Richard Roe"
            }
            """.trimIndent()
        ),
        NativeLandscapeDescription(
            """
            {
                name: "Town", 
                type: "plugin", 
                id: "com.yowindow.town",
                width: "1786", 
                height: "1200", 
                horizonLevel: "388",
                hudConflictLevel : "731",
                "overlayCopyrightBar": "true",
                about: "(C) Acme Studio
            Art: Jane Smith, John Doe, Mark Brown, Mary Jones
            Programming: Richard Roe",
            	portrait:{
            		pivot:{
            			x:"893",
            			y:"748"
            		},
            		undisclosedSize: {
            			width:"800",
            			height:"0"
            		}
            	}
            }
            """.trimIndent()
        ),
        NativeLandscapeDescription(
            """
            {
                name:"Village", 
                type:"plugin", 
                id:"com.yowindow.village2",
                width:"960", 
                height:"960", 
                horizonLevel:"650",
                yMaxPan:"350",
                yMinPan:"180",
                "overlayCopyrightBar": "true",
            	portrait:{
            		pivot:{
            			x:"450",
            			y:"750"
            		},
            		undisclosedSize: {
            			width:"310",
            			height:"0"
            		}
            	},
                landscape:{
            		pivot: {
            			x: "440",
            			y:"750"
                    },
                    undisclosedSize: {
                        width:"520",
                        height:"0"
                    }
                },
                    "propertiesUi": [
                        {
                            "type": "checkBox",
                            "id": "show_nav_graph",
                            "label": "Navigation graph",
                            "default": "false",
                            "development": "true"
                        },
                        {
                            "type": "checkBox",
                            "id": "show_mood_indicator",
                            "label": "Mood indicator",
                            "default": "false",
                            "development": "true"
                        },
                        {
                            "type": "checkBox",
                            "id": "show_foreground",
                            "label": "Foreground",
                            "default": "true",
                            "development": "true"
                        }
                    ]
                    ,
                    "actions": {
                        defaultCategoryId: "grandpa",
                        categories: [
                            {
                                "id": "grandpa",
                                "icon": "grandpa_head",
                                "buttons": [
                                    "human_skin",
                                    "@snow_angels",
                                    "@sled_ride",
                                    "@sled",
                                    "figure_skate",
                                    "pair_figure_skate",
                                    "@ski",
                                    "snowman",
                                    "snowball",
                                    "photo",
                                    "patty_cake",
                                    "workout",
                                    "yoga",
                                    "@pullups",
                                    "fish",
                                    "tree",
                                    "mushroom",
                                    "@ufo_grandpa",
                                    "cup",
                                    "book",
                                    "mona",
                                    "pig_chase",
                                    "grandpa_swim",
                                    "duck",
                                    "sunbathe",
                                    "@balalayka",
                                    "guitar",
                                    "artist",
                                    "bench",
                                    "tamburin",
                                    "bucket",
                                    "spade",
                                    "scythe",
                                    "axe",
                                    "grandpa"
                                ]
                            },
                            {
                                "id": "grandma",
                                "icon": "grandma_head",
                                "buttons": [
                                    "human_skin",
                                    "@snow_angels",
                                    "snowball",
                                    "@ski",
                                    "figure_skate",
                                    "pair_figure_skate",

                                    "grandma_swim",
                                    "swings",
                                    "photo",
                                    "mona",
                                    "clew",
                                    "@patty_cake",
                                    "cup",
                                    "grandma_yoga",
                                    "milk",
                                    "@grandma_cat_play",
                                    "grandma"
                                ]
                            },
                            {
                                "id": "dog",
                                "icon": "dog_head",
                                "buttons": [
                                    "dog",
                                    "dog_under_snow",
                                    "kennel",
                                    "bone",
                                    "dog_play",
                                    "@sugar",
                                    "@sausage",
                                    "@ufo_dog"
                                ]
                            },
                            {
                                "id": "cat",
                                "icon": "cat_head",
                                "buttons": [
                                    "@butterfly",
                                    "swings",
                                    "cat",
                                    "cat_under_snow",
                                    "@cat_fight",
                                    "cat_roof",
                                    "@grandma_cat_play",
                                    "cat_boots",
                                    "@ufo_cat"
                                ]
                            },
                            {
                                "id": "animal",
                                "buttons": [
                                    "rocket",
                                    "pig_ski",
                                    "pig_chase",

                
                        
                                    "cow",
                                    "cow_figure_skate",
                                    "milk",
                                    "@ufo_cow",
                
                                    "horse",
                                    "horse_run",
                                    "cart",
                        
                                    "mouse",
                                    "@bunny_easter",
                
                                    "crow",
                                    "pigeon",
                                    "sparrow",
                
                                    "stork",
                                    "@stork_baby",
                                    "@butterfly",
                                    "@firefly",
                                    "@bug",
                                    "dragonfly"
                                ]
                            },
                            {
                                "id": "main",
                                "buttons": [
                                    "moroz",
                                    "santa",
                                    "tractor",
                        
                                    "@ufo_flight",
                                    "@ufo_alien",

                                    "@baba_yaga",
                                    "@witch",
                                    "@gorynych",
                                    "@dragon"
                                ]
                            },
                            {
                                "id": "test",
                                "buttons": [
                                    "#1",
                                    "#2",
                                    "#test_grandpa",
                                    "#test_grandma",
                                    "#test_dog",
                                    "#test_cat",
                                    "#test_horse",
                                    "#test_cow",
                                    "#test_pig",
                                    "#kite"
                                ]
                            }
                        ]
                    },

            about:"(C) Acme Studio
            Art: John Doe, Mary Jones
            Programming: Richard Roe"
            }
            """.trimIndent()
        ),
        NativeLandscapeDescription(
            """
            {
                name: "Americana", 
                type: "plugin", 
                id: "com.yowindow.americana",
                width: "1800", 
                height: "1200", 
                horizonLevel: "315",
                hudConflictLevel : "740",
                "overlayCopyrightBar": "true",
                about: "(C) Acme Studio
            Art: Susan Miller, Peter K. Wilson
            Programming: Richard Roe",
            	portrait:{
            		pivot:{
            			x:"900",
            			y:"700"
            		},
            		undisclosedSize: {
            			width:"800",
            			height:"0"
            		}
            	}
            }
            """.trimIndent()
        ),
        NativeLandscapeDescription(
            """
            {
                name: "Station", 
                type: "plugin", 
                id: "com.yowindow.station",
                width: "1800", 
                height: "1200", 
                horizonLevel: "370",
                hudConflictLevel : "740",
                "overlayCopyrightBar": "true",
                about: "(C) Acme Studio
            Art: Susan Miller, Peter K. Wilson
            Programming: Richard Roe",
            	portrait:{
            		pivot:{
            			x:"900",
            			y:"700"
            		},
            		undisclosedSize: {
            			width:"800",
            			height:"0"
            		}
            	}
            }
            """.trimIndent()
        ),
        NativeLandscapeDescription(
            """
            {
                            name: "Valley", 
                            type: "plugin", 
                            id: "com.yowindow.valley",
               width: "1280", 
               height: "960", 
               horizonLevel: "310",
               "overlayCopyrightBar": "true",
               about: "(C) Acme Studio
            Art: John Doe, David Clark
            Programming: Richard Roe",
            	portrait:{
            		pivot:{
            			x:"570",
            			y:"520"
            		},
            		undisclosedSize: {
            			width:"640",
            			height:"0"
            		}
            	}
            }
            """.trimIndent()
        ),
        NativeLandscapeDescription(
            """
            {name: "Seaside", type: "plugin", id: "com.yowindow.seaside",
                width: "1280", 
                height: "960", 
                horizonLevel: "275",
                "overlayCopyrightBar": "true",
                about: "(C) Acme Studio
            Art: David Clark, John Doe
            Programming: Richard Roe",
            	portrait:{
            		pivot:{
            			x:"640",
            			y:"520"
            		},
            		undisclosedSize: {
            			width:"640",
            			height:"0"
            		}
            	}
            }
            """.trimIndent()
        ),
        NativeLandscapeDescription(
            """
            {
                    name: "Airport", 
                    type: "plugin", 
                    id: "com.yowindow.airport",
                    width: "1600", 
                    height: "960", 
                    horizonLevel: "350",
                    "overlayCopyrightBar": "true",
                    about: "(C) Acme Studio
            Art: Jane Smith, John Doe
            Programming: Richard Roe",
            	portrait:{
            		pivot:{
            			x:"800",
            			y:"520"
            		},
            		undisclosedSize: {
            			width:"640",
            			height:"0"
            		}
            	}
            }
            """.trimIndent()
        ),
        NativeLandscapeDescription(
            """
            {name: "Pagoda", type: "plugin", id: "com.yowindow.oriental",
               width: "1280", 
               height: "1400", 
               horizonLevel: "795",
               "overlayCopyrightBar": "true",
               about: "(C) Acme Studio
            Art: Jane Smith, John Doe
            Programming: Richard Roe",
            	portrait:{
            		pivot:{
            			x:"680",
            			y:"960"
            		},
            		undisclosedSize: {
            			width:"800",
            			height:"0"
            		}
            	}
            }
            """.trimIndent()
        ),
        NativeLandscapeDescription(
            """

            {
                name:"Ocean", 
                type:"plugin", 
                id:"com.yowindow.ocean",
                width:"960", 
                height:"200", 
                horizonLevel:"0",
                yMaxPan:"150",
                "overlayCopyrightBar": "true",
                about:"(C) Acme Studio",
            	portrait:{
            		pivot:{
            			x:"480",
            			y:"178"
            		},
            		undisclosedSize: {
            			width:"400",
            			height:"0"
            		}
            	},
            	landscape:{
            		pivot:{
            			x:"480",
            			y:"178"
            		},
            		undisclosedSize: {
            			width:"960",
            			height:"0"
            		}
            	},
                "water": {
                    "type": "ocean",
                    "horizonLevel": 0,
                    "cameraAltitudeMeters": 10,
                    "cameraFieldOfViewDegrees": 70,
                    "reflectionShift": 0.0,
                    "oceanFlowDirectionDegrees" : 0,
                    "color":"#0d6ea6"
                },
                "propertiesUi": [
                    {
                        "type": "checkBox",
                        "id": "fishAndShips",
                        "label": "Fish and ships",
                        "default": "true"
                    },
                    {
                        "type": "checkBox",
                        "id": "sand",
                        "label": "Sand",
                        "default": "true"
                    }
                    ,
                    {
                        "type": "checkBox",
                        "id": "ice",
                        "label": "Ice",
                        "default": "false"
                    }
                ],
                "surpriseMenuUi": [
                    {
                        "id": "titanic",
                        "label": "Titanic",
                        "emoji": "🛳"
                    },
                    {
                        "id": "yellowSubmarine",
                        "label": "Yellow submarine",
                        "emoji": "🌼"
                    }
                ]
                
            }
            """.trimIndent()
        ),
        NativeLandscapeDescription(
            """
            {name: "Sky", type: "plugin", id: "com.yowindow.sky",
                    width: "1280", height: "1280",
                   "overlayCopyrightBar": "true",
               about: "(C) Acme Studio
            Art: John Doe
            Programming: Richard Roe"
            }
            """.trimIndent()
        )
    )
    /**
     * Compile-time constant, inlined at every use site, so reading it never triggers
     * initialisation of the object or of the DESCRIPTIONS array; it holds a relative path with no
     * leading or trailing slash.
     */
    const val ASSETS_SHARE_PATH = "landscape/share"

    /**
     * Registers every built-in landscape: one info per description, in array order, with per-id
     * trial overrides applied before registration. Each call runs createInfo again for all eleven
     * descriptions and puts the results again. Calling it twice therefore hands the collection a
     * second round of infos with the same ids, and how put treats a repeated id decides the
     * outcome.
     */
    fun load() {
        // Array order is registration order, Classic first and Sky last. Nothing here catches an
        // exception, so if one description's createInfo throws, the loop stops and the entries
        // after it are never put.
        for (d in DESCRIPTIONS) {
            // The description turns its own text into an info. The id compared below comes from
            // that parsed text, so the overrides follow the id strings written inside the
            // descriptions, not their position in the array.
            val info = d.createInfo()
            // Kotlin's == calls equals, so this is an exact, case-sensitive comparison. An id that
            // differs in case or spacing falls through and keeps the trial values createInfo
            // produced.
            if ("com.yowindow.station" == info.id) {
                // Overwrites whatever trial length createInfo set, fixing it at 7 for this entry.
                // Because this happens before put, the info handed to the collection already
                // carries the adjusted value.
                info.trialDaysCounter = 7
                // Written alongside the counter; the ocean block below repeats both assignments
                // with the same values, so the two entries end up with identical trial settings.
                info.rewardedTrial = false
            }
            // A separate if rather than else-if. The literals are distinct strings, so at most one
            // of these branches can match any single info, and testing each costs only a string
            // comparison.
            if ("com.yowindow.ocean" == info.id) {
                // Same 7 as the station entry. These two ids are the only ones this loop
                // overrides; every other entry keeps the trial values from createInfo.
                info.trialDaysCounter = 7
                info.rewardedTrial = false
            }
            if ("com.yowindow.village2" == info.id) {
                MpLogger.rd
            }
            // Registration is the last step for each info, so the overrides above are already in
            // place when put receives it. put is called once per description on each load call,
            // and nothing here checks whether an id is already present.
            LandscapeInfoCollection.put(info)
        }
    }
}
