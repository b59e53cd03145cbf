package app.serialization.descriptors

// A descriptor built by buildSerialDescriptor is a GeneratedSerialDescriptor.
typealias SerialDescriptorImpl = GeneratedSerialDescriptor
