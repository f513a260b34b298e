/*
 * DeviceProfile is another name for DeviceInfo.
 */
package device

typealias DeviceProfile = DeviceInfo
