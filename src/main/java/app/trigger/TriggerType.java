/*
 * Decides whether an incoming TriggerEvent satisfies a configured trigger condition.
 * TriggerTypeKind turns a kind string such as "event_property" into a kind. Each abstract subclass
 * of TriggerTypeBase implements matches for one condition: a bare event name, an exact occurrence
 * count, a set-user-profile key and value, or an event property compared through an operator. The
 * public fields of a condition, set through init and direct assignment, must be filled before
 * matches runs, because matches calls methods on them. The nested fromString parsers throw
 * IllegalArgumentException for null or unrecognised strings rather than returning a default.
 */
package app.trigger;

import io.repro.android.ReproLog;
import io.repro.android.ReproUtils;

import java.io.Serializable;
import java.util.Locale;

public interface TriggerType extends Serializable {

    // Return true when match to the type.
    boolean matches(TriggerEvent event);

    enum TriggerTypeKind {
        TriggerTypeSingleEvent,
        TriggerTypeEventOccurrence,
        TriggerTypeEventProperty,
        TriggerTypeEventSetUserProfile;

        /**
         * Exact, case-sensitive match against four strings. For example, "event_occurrence" gives
         * TriggerTypeEventOccurrence, while "Event" or any other string throws, so a caller
         * parsing condition definitions has to handle IllegalArgumentException.
         */
        public static TriggerTypeKind fromString(String value) {
            if (value == null) {
                throw new IllegalArgumentException("Not a valid TriggerType: 'null'");
            }
            if (value.equals("event")) {
                return TriggerTypeSingleEvent;

            } else if (value.equals("event_occurrence")) {
                return TriggerTypeEventOccurrence;

            } else if (value.equals("event_property")) {
                return TriggerTypeEventProperty;

            } else if (value.equals("set_user_profile")) {
                return TriggerTypeEventSetUserProfile;

            } else {
                throw new IllegalArgumentException("Not a valid TriggerType: " + value);
            }
        }
    }

    enum TriggerTargetType {
        TriggerTargetTypeUnknown,
        TriggerTargetTypeInAppMessage
    }

    @SuppressWarnings("unused")
    abstract class TriggerTypeBase implements TriggerType {
        public String id;
        public TriggerTargetType target;

        /**
         * Sets the two fields that every condition shares. Each toString prints id, which reads
         * null until this has run.
         */
        public void init(TriggerTargetType target, String id) {
            this.target = target;
            this.id = id;
        }
    }

    abstract class SingleEventType extends TriggerTypeBase {
        public String eventName;

        @Override
        public String toString() {
            return String.format(Locale.US,
                    "TriggerType::SingleEvent:\n" +
                            "    id: %s\n" +
                            "    event_name: %s",
                    id, eventName);
        }

        @Override
        public boolean matches(TriggerEvent event) {
            // eventName must be non-null; a null event name on the incoming event simply fails to
            // match.
            return eventName.equals(event.getName());
        }
    }

    abstract class EventOccurrenceType extends TriggerTypeBase {
        public String eventName;
        /**
         * The target count, held as a long; the int count from the event is widened when compared
         * against it.
         */
        public long occurrence;
        public EventOccurrenceOperator operator;

        public enum EventOccurrenceOperator {
            Equal;

            /**
             * "equals" is the only accepted spelling, so null or any other operator string throws
             * IllegalArgumentException.
             */
            public static EventOccurrenceOperator fromString(String value) {
                if (value == null) {
                    throw new IllegalArgumentException("Not a valid ComparisonOperatorType: 'null'");
                }
                if (value.equals("equals")){
                    return Equal;
                } else {
                    throw new IllegalArgumentException("Not a valid ComparisonOperator: " + value);
                }
            }
        }

        @Override
        public String toString() {
            return String.format(Locale.US,
                    "TriggerType::EventOccurrence:\n" +
                            "    id: %s\n" +
                            "    event_name: %s\n" +
                            "    occurrence: %d\n" +
                            "    cmp_op: %s",
                    id, eventName, occurrence, operator.name());
        }

        @Override
        public boolean matches(TriggerEvent event) {
            // 条件1. Event名がマッチし、かつ
            if (!eventName.equals(event.getName())) {
                return false;
            }

            // 条件2. Occurrence回数が条件回数と一致する
            int count = event.getOccurrence();
            // The event's occurrence is treated as the count that includes this event, hence the
            // log shows count - 1 to count. With occurrence 3 and Equal, the third matching event
            // returns true and the fourth (count 4) returns false again.
            ReproLog.v(String.format(Locale.US,
                    "Advance Trigger state (occurrence) from %d -> %d with limit %d. Event: %s",
                    count - 1, count, occurrence, eventName));
            if (operator == EventOccurrenceOperator.Equal) {
                return (count == occurrence);
            }
            // Reached only when operator is not Equal, for example when it is still null, and then
            // nothing matches.
            return false;
        }
    }

    abstract class SetUserProfileType extends TriggerTypeBase {

        public String key;
        public String value;

        public SetUserProfileType() {}

        @Override
        public String toString() {
            return String.format(Locale.US,
                    "TriggerType::SetUserProfile:\n" +
                            "    id: %s\n" +
                            "    key: %s\n" +
                            "    value: %s",
                    id, key, value);
        }

        @SuppressWarnings("NumberEquality")
        @Override
        public boolean matches(TriggerEvent event) {

            // Only internal set-user-profile events qualify, and the event name is not checked.
            // The profile field is identified by the "key" property instead.
            if (event.getEventType() != TriggerEvent.EventType.EventTypeInternalSetUserProfile) {
                return false;
            }
            // 注意、各keyとvalueはまだ存在しているかどうか不確定なので
            // null checkは必要。

            Object targetKey = event.getProperties().get("key");
            Object targetType = event.getProperties().get("type");
            Object targetValue = event.getProperties().get("value");
            if (targetKey == null || targetType == null || targetValue == null) {
                ReproLog.e(
                        "SetUserProfile event properties must contain keys: " +
                        "'key', 'type' and 'value'. But was: " + event.getProperties()
                );
                return false;
            }
            // check key
            boolean result;

            // A non-String key never matches. The key field must be non-null, since equals is
            // called on it.
            if (targetKey instanceof String) {
                if (!key.equals((String)targetKey)) {
                    // key not match.
                    return false;
                }
            } else {
                ReproLog.e(
                        "SetUserProfileEvent'key must be String. But was: " + targetKey
                );
                return false;
            }
            // check value
            if (targetType instanceof String) {
                String targetTypeStr = (String)targetType;

                // For type "string", the value must also be a String, and it is compared
                // case-sensitively with value. If the type is "string" but the value is, say, an
                // Integer, neither of the first two branches applies, so the warning branch runs
                // and returns false.
                if (targetTypeStr.equals("string") &&
                        targetValue instanceof String) {
                    // 真偽はこれでいい
                    result = value.equals(targetValue);
                    ReproLog.d(String.format(Locale.US,
                            "Will compare: %s == %s Results: %s",
                            targetValue, value, result ? "TRUE" : "FALSE"));
                } else if (targetTypeStr.equals("int") || targetTypeStr.equals("decimal")) {
                    Double d0 = ReproUtils.toDouble(targetValue);
                    Double d1 = ReproUtils.toDouble((Object) value);
                    if (!ReproUtils.isValidDouble(d0) || !ReproUtils.isValidDouble(d1)) {
                        ReproLog.d(String.format(Locale.US,
                                "SetUserProfile event property value or trigger value were not converted " +
                                "to valid Double, event property: %s, trigger value: %s",
                                targetValue, value
                        ));
                        return false;
                    }
                    result = 0 == d0.compareTo(d1);
                    ReproLog.d(String.format(Locale.US,
                            "Will compare: %s == %s Results: %s",
                            targetValue, value, result ? "TRUE" : "FALSE"));
                } else {
                    // Any other type string lands here; value must be non-null, because getClass
                    // is called on it.
                    ReproLog.w(String.format(Locale.US,
                            "Failed to compare '%s'::(%s) == '%s'::(%s) (PropType was: '%s')",
                            value, value.getClass().getSimpleName(),
                            targetValue, targetValue.getClass().getSimpleName(),
                            targetTypeStr));
                    return false;
                }
            } else {
                ReproLog.e(
                        "SetUserProfileEvent'property must be String. But was: " + targetType
                );
                return false;
            }
            // Every branch that reaches this point has assigned result; all other paths have
            // already returned false.
            return result;
        }
    }

    abstract class EventPropertyType extends TriggerTypeBase {
        public String eventName;
        public String propertyName;
        /**
         * Stored as a String even for numeric comparisons, so compareNumeric converts it on every
         * call.
         */
        public String propertyValue;
        public EventPropertyOperator operator;

        public enum EventPropertyOperator {
            Equal,
            NotEqual,
            MoreThanOrEqual,
            LessThanOrEqual,
            Contains;

            public static EventPropertyOperator fromString(String value) {
                if (value == null) {
                    throw new IllegalArgumentException("Not a valid ComparisonOperatorType: 'null'");
                }
                if (value.equals("equals")) {
                    return Equal;

                } else if (value.equals("does_not_equal")) {
                    return NotEqual;

                } else if (value.equals("more_than_or_equal")) {
                    return MoreThanOrEqual;

                } else if (value.equals("less_than_or_equal")) {
                    return LessThanOrEqual;

                } else if (value.equals("contains")) {
                    return Contains;

                } else {
                    throw new IllegalArgumentException("Not a valid ComparisonOperator: " + value);
                }
            }
        }

        @Override
        public String toString() {
            return String.format(Locale.US,
                    "TriggerType::EventProperty:\n" +
                            "    id: %s\n" +
                            "    event_name: %s\n" +
                            "    property_name: %s\n" +
                            "    property_value: %s\n" +
                            "   cmp_op: %s",
                    id, eventName, propertyName, propertyValue, operator.name());
        }

        @Override
        public boolean matches(TriggerEvent event) {
            // 条件1. Event名が一致して、かつ
            if (!eventName.equals(event.getName())) {
                return false;
            }

            // 条件2. イベントパラメータを指定した条件と比較して一致する
            Object aValue;
            // Looks up propertyName in the properties first, and in the extras only when that
            // lookup returns null and extras exist. A key present in both maps therefore uses the
            // value from the properties.
            if ((aValue = event.getProperties().get(propertyName)) == null &&
                    event.getExtras() != null) {
                // 見つかんなかった
                aValue = event.getExtras().get(propertyName);
            }
            if (aValue == null) {
                // 一致しなかった。ただし、operatorが「not equal」の場合のみ一致する
                if (operator == EventPropertyOperator.NotEqual) {
                    return true;
                } else {
                    return false;
                }
            }

            // String values go through numeric comparison only for MoreThanOrEqual and
            // LessThanOrEqual, so "10" Equal "10.0" is false as text. Number values are compared
            // numerically except under Contains. There, Integer 1234 becomes "1234", and Contains
            // "23" returns true.
            if (aValue instanceof String) {
                // String型の比較
                if (operator == EventPropertyOperator.MoreThanOrEqual ||
                        operator == EventPropertyOperator.LessThanOrEqual) {
                    // Numeric型の比較
                    return compareNumeric(aValue);
                } else {
                    // String型の比較
                    return compareString(aValue);
                }
            } else if (aValue instanceof Number) {
                // Number型はDouble型に変換して比較する。
                if (operator == EventPropertyOperator.Contains) {
                    // containsの場合は文字列として比較する
                    return compareString(aValue);
                }
                return compareNumeric(aValue);
            }
            // Any other value type, such as a Boolean, logs a warning and never matches, even
            // under NotEqual.
            ReproLog.w(String.format(Locale.US,
                    "Event property values must be either String or Number subclass. Was: %s",
                    aValue.getClass().getSimpleName()));
            return false;
        }

        public final boolean compareNumeric(Object aValue) {
            Double da = ReproUtils.toDouble(aValue);
            Double db = ReproUtils.toDouble((Object) propertyValue);

            if (!ReproUtils.isValidDouble(da) || !ReproUtils.isValidDouble(db)) {
                // 数値にできないなら早期リターン.
                // マッチしない。結果はfalse固定
                ReproLog.d(String.format(Locale.US,
                        "event property value or trigger value were not converted to valid Double for TriggerEventProperty, " +
                        "event property: %s, trigger value: %s",
                        aValue, propertyValue
                ));
                return false;
            }
            boolean result;
            ReproLog.d(String.format(Locale.US,
                    "Compare as DOUBLE type %.3f with %.3f via operator %s",
                    da, db, operator.name()));
            // Double.compareTo returns negative, zero or positive, and the switch below maps that
            // sign onto the operator.
            int cmp = da.compareTo(db);
            switch (operator) {
                case Equal:
                    result = (cmp == 0);
                    break;
                case NotEqual:
                    result = (cmp != 0);
                    break;
                case MoreThanOrEqual:
                    result = (cmp >= 0);
                    break;
                case LessThanOrEqual:
                    result = (cmp <= 0);
                    break;
                // Contains, or a null operator, ends here as false; matches sends Number values
                // under Contains to compareString instead.
                default:
                    result = false;
                    break;
            }
            return result;
        }

        /**
         * Numbers are turned into text with String.valueOf, so Double 3.0 becomes "3.0" and does
         * not Equal "3". MoreThanOrEqual and LessThanOrEqual reach the default case and yield
         * false.
         */
        public final boolean compareString(Object aValue) {
            String as;
            if (aValue instanceof String) {
                as = (String)aValue;
            } else if (aValue instanceof Number) {
                as = String.valueOf(aValue);
            } else {
                // あり得ない型なのでReport
                ReproLog.e(
                        "Event Property Value must be either String or Number class. It was: " + aValue
                );
                return false;
            }

            boolean result;
            ReproLog.d(String.format(Locale.US,
                    "Compare as STRING type %s with %s via operator %s",
                    as, propertyValue, operator.name()));
            switch (operator) {
                case Equal: {
                    result = as.equals(propertyValue);
                    break;
                }
                case NotEqual:
                    result = !as.equals(propertyValue);
                    break;
                case Contains:
                    // Plain substring test, case-sensitive; propertyValue must be non-null here,
                    // as String.contains requires it.
                    result = as.contains(propertyValue);
                    break;
                default:
                    result = false;
                    break;
            }
            return result;
        }
    }
}
