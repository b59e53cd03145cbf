/*
 * Adapts a plain function to DataProducer; produce calls it directly and returns whatever it
 * returns, null included.
 */
package app.fetch

import data.DataProducer
import data.DataRequest

class FunctionDataProducer(
    private val produceNewData: (request: DataRequest) -> Any?
) : DataProducer {

    override suspend fun produce(request: DataRequest): Any? {
        return produceNewData.invoke(request)
    }
}
